/*
 * Adapter for the exit screen's more-apps grid, with one cell per name holding that app's icon and
 * name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brinofen.videobackgroundchanger.R;

/**
 * The exit screen's grid of more apps: each cell shows an app's icon and name. The screen's own
 * click listener opens the urls.
 */
public class ExitAppAdapter extends BaseAdapter {
	public final Context context;
	public final ArrayList<String> images;
	public final ArrayList<String> names;

	public ExitAppAdapter(Context context, ArrayList<String> urls, ArrayList<String> images, ArrayList<String> names) {
		this.context = context;
		this.images = images;
		this.names = names;
	}

	@Override public int getCount() {
		// The count comes from names, so images must hold at least as many entries, or getView
		// fails.
		return names.size();
	}

	@Override public Object getItem(int position) {
		return names.get(position);
	}

	@Override public long getItemId(int position) {
		return position;
	}

	@Override public View getView(int position, View view, ViewGroup parent) {
		// A recycled cell is reused and only refilled, so no inflation is needed when scrolling.
		if(view == null) view = LayoutInflater.from(context).inflate(R.layout.item_exit_app, parent, false);
		((TextView)view.findViewById(R.id.app_name)).setText(names.get(position));
		// Glide loads the icon from its address off the UI thread and shows the launcher icon
		// until it arrives.
		Glide.with(context).load(images.get(position)).placeholder(R.mipmap.ic_launcher).into((ImageView)view.findViewById(R.id.app_icon));
		return view;
	}
}
