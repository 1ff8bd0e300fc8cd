/*
 * Backs the saved-video grid, one row per file path in the list the caller passes in. Each row
 * shows the file name, the size, the duration read with the shared MediaMetadataRetriever and a
 * Glide thumbnail. It also has play, share and delete buttons whose handlers capture the row's
 * position. Play opens Videoview with a path, and share runs the file through the media scanner to
 * get a content URI for a send chooser. Delete asks for confirmation in a dialog, then removes the
 * file and its list entry and redraws the grid.
 */
package brinofen.videobackgroundchanger.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import brinofen.videobackgroundchanger.Activity.My_Creation;
import brinofen.videobackgroundchanger.Activity.Videoview;
import brinofen.videobackgroundchanger.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;

public class SavedVideoAdapter extends BaseAdapter {
    /**
     * Holds one file path per row; delete removes entries from this same list object in place.
     */
    public ArrayList<String> videoList;
    /**
     * One retriever is shared by all rows and re-pointed at each file in getView. My_Creation
     * releases it when it is destroyed.
     */
    public MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    public Context context;
    public LayoutInflater inflater = null;

    /**
     * Holds one row's views; getView builds a new one on every call.
     */
    public class ViewHolder {
        public TextView titleTv;
        public TextView timeTv;
        public TextView sizeTv;
        public ImageView thumbnail;

        public ImageView btnShare;
        public ImageView btnDelete;
        public ImageView btnPlay;
    }


    /**
     * The activity serves as the context for inflating rows, starting activities and showing
     * dialogs and toasts.
     */
    public SavedVideoAdapter(Activity activity, ArrayList<String> arrayList) {
        this.videoList = arrayList;
        this.context = activity;
        inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }


    /**
     * Builds the share intent only inside the scan callback, because that callback delivers the
     * file's content URI; title goes into both the subject and the title extras.
     */
    public void shareVideo(final String title, final String filePath) {
        MediaScannerConnection.scanFile(this.context,
                new String[]{filePath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.appName + " Created By : " + AppUtils.createdBy);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        SavedVideoAdapter.this.context.startActivity(Intent.createChooser(shareIntent, "Share Video"));

                    }
                });
    }


    @Override
    public int getCount() {
        return this.videoList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the path.
        return Integer.valueOf( i );
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = new ViewHolder();
        // Inflating with a null parent means the layout parameters on the row's XML root are not
        // applied.
        View itemView = inflater.inflate( R.layout.item_album_video_list, null );
        vh.titleTv  =  itemView.findViewById(R.id.txttitle);
        vh.timeTv = itemView.findViewById(R.id.txtTime);
        vh.sizeTv = itemView.findViewById(R.id.txtSize);
        vh.thumbnail = itemView.findViewById(R.id.imageView1);
        vh.btnShare = itemView.findViewById(R.id.btnShare);
        vh.btnDelete = itemView.findViewById(R.id.btnDelete);
        vh.btnPlay = itemView.findViewById( R.id.btnPlay );
        
        String filePathOrig = this.videoList.get( i );
        String videoName =  AppUtils.substringBetween(filePathOrig, AppUtils.videoFolder + "/", ".mp4");
        System.out.println( "okko--"+ videoName );
        // The size is in whole kilobytes by integer division, and above 1024 KB it shows in whole
        // megabytes. For example, 5,242,880 bytes is 5120 KB and shows as "5MB", while 1,048,576
        // bytes is exactly 1024 KB and shows as "1024KB" because the test is strictly greater.
        int newFileSize = (int) (new File( this.videoList.get( i ) ).length() / 1024);

        if (newFileSize > 1024) {
            vh.sizeTv.setText( (newFileSize / 1024) + "MB" );
        } else {
            vh.sizeTv.setText( newFileSize + "KB" );
        }

        SpannableString ss = new SpannableString( new File( this.videoList.get( i ) ).getName() );
        vh.titleTv.setText( ss );

        try {
            // Each row re-points the shared retriever at its own file before reading from it; this
            // works because getView runs on the UI thread one row at a time.
            this.retriever.setDataSource(this.context,  Uri.parse( this.videoList.get( i ) ) );
            // The duration is in milliseconds. A missing value or unreadable file ends in the catch
            // and shows "unknown".
            vh.timeTv.setText( AppUtils.formatDuration( Long.parseLong( this.retriever.extractMetadata( MediaMetadataRetriever.METADATA_KEY_DURATION ) ) ) );
        } catch (Exception e) {
            vh.timeTv.setText( "unknown" );
        }

        vh.btnPlay.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the path up by the same position in a fresh listing of the video folder
                // rather than in videoList, so it relies on that listing having the same order as
                // the list given to the constructor.
                String videoPath = AppUtils.getVideoFiles(AppUtils.videoFolder).get( i );
                My_Creation.videoOpened = true;
                Intent intent = new Intent( SavedVideoAdapter.this.context, Videoview.class );
                intent.putExtra("url", videoPath);
                SavedVideoAdapter.this.context.startActivity(intent);
            }
        });

        vh.btnShare.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares with the fixed title "Share" rather than the file name.
                SavedVideoAdapter.this.shareVideo("Share", SavedVideoAdapter.this.videoList.get( i ));
            }
        });

        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A translucent dialog with a transparent window background, so only the
                // delete_confirmation layout shows; a touch outside the dialog cancels it.
                final Dialog dialog = new Dialog( context, android.R.style.Theme_Translucent );
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialog.setContentView( R.layout.delete_confirmation );
                dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialog.setCanceledOnTouchOutside( true );
                ((TextView) dialog.findViewById( R.id.delete_yes )).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File file;
                        file = new File(SavedVideoAdapter.this.videoList.get(i));
                        if (file.exists()) {
                            file.delete();
                        }

                        // ArrayList.remove(int) drops the entry at that position.
                        // notifyDataSetChanged then rebinds every row, so later rows move up and
                        // their handlers capture the new positions.
                        SavedVideoAdapter.this.videoList.remove(i);
                        // Asks the media scanner to scan the deleted file's path.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        SavedVideoAdapter.this.notifyDataSetChanged();

                        // A toast tells the user when the last video has been deleted.
                        if (SavedVideoAdapter.this.videoList.size() == 0) {
                            Toast.makeText( SavedVideoAdapter.this.context, "No Video Found..", Toast.LENGTH_LONG ).show();
                        }
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById( R.id.delete_no )).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        // Glide draws a frame from the video file into the thumbnail, shows the launcher icon
        // until the frame is ready, then cross-fades it in.
        RequestBuilder<Drawable> loadImg = Glide.with(this.context).load( this.videoList.get( i ) ).centerCrop().placeholder( R.mipmap.ic_launcher );
        loadImg.transition(DrawableTransitionOptions.withCrossFade());
        loadImg.into(vh.thumbnail);


        System.gc();


        return itemView;
    }
}
