/*
 * Lets the user type a caption, style it in a preview TextView, and save that preview as a PNG
 * image. initViews wires every control to the preview: the text box, a text-size bar, a 15-item
 * font strip, shadow radius and offset bars, shadow and text color pickers, and a gravity dialog.
 * The shadow controls share four fields and re-send all of them on each change. Saving first
 * renders the capture FrameLayout to a bitmap on the UI thread. SaveImageTask then writes the PNG
 * off the UI thread, stores its path in imagePath, asks the media scanner to index it and closes
 * the activity.
 */
package brinofen.videobackgroundchanger.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.thepark.video.HorizontalListView;

import brinofen.videobackgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Fields hold the views found in initViews plus the style state that the listeners read and write;
 * the views are null until onCreate has run.
 */
public class EditTextActivity extends AppCompatActivity {
    /**
     * Both storage permissions are requested together, but only the write permission is checked
     * before asking.
     */
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public LinearLayout saveButton; 
    
    public LinearLayout gravityButton;
    public FrameLayout captureLayout;
    public EditText inputEditText;
    public ProgressDialog progressDialog;

    public MediaScannerConnection mediaScanner;
    public LinearLayout shadowColorButton;
    public LinearLayout textColorButton;

    /**
     * Attached to layout ids seekBar, seekBar1, seekBar2 and seekBar3 in that order.
     */
    public SeekBar textSizeBar, shadowRadiusBar, shadowOffsetYBar, shadowOffsetXBar;
    /**
     * setShadowLayer takes radius, x, y and color in one call, so these four fields keep the
     * current values and each listener re-sends all of them when it changes one.
     */
    public int shadowOffsetX = 5;
    public int shadowOffsetY = 5;
    public int shadowRadius = 3;
    public int shadowColor = Color.BLACK;
    /**
     * Color the text color picker opens on; pickTextColor overwrites it with each confirmed
     * choice.
     */
    public int textColor = -5491902;
    public HorizontalListView fontListView;
    /**
     * Serves 15 font thumbnails, indexes 0 to 14, read from the asset folder ThumbFrame; the item
     * click listener in initViews maps the same index to a font file.
     */
    public BaseAdapter fontAdapter = new BaseAdapter(){
        
        public int getCount() {
            return 15;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; if the asset
            // fails to load, loadAssetBitmap yields null and the image is left empty.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem_square, null);
            ((ImageView) convertView.findViewById(R.id.imageFrame)).setImageBitmap(loadAssetBitmap(EditTextActivity.this, "ThumbFrame/font_" + position + ".png"));
            convertView.setId(position);
            return convertView;
        }
    };
    /**
     * Empty until a save finishes; it then holds the saved file path, or stays "" when the write
     * failed.
     */
    public String imagePath = "";
    public TextView textView;

    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_edit_text);
        // The request only starts the system prompt and returns at once, so the views are built
        // whether or not the user grants access.
        requestStoragePermission(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    public final void initViews() {
        this.textView = (TextView) findViewById(R.id.myText);
        // Starts on font 0, the same file that the font strip's first thumbnail selects.
        this.textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font_ori_0.ttf"));
        // The initial shadow uses radius 0, not the shadowRadius field's 3; the field takes effect
        // once a shadow bar or the shadow color changes.
        this.textView.setShadowLayer(0.0f, this.shadowOffsetX, this.shadowOffsetY, Color.BLACK);
        this.inputEditText = (EditText) findViewById(R.id.editText);
        this.inputEditText.addTextChangedListener(new TextWatcher() {
            
            public void afterTextChanged(Editable s) {
            }

            
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            
            // Copies the whole current text on each edit, so the preview always mirrors the box,
            // including after deletions.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditTextActivity.this.textView.setText(EditTextActivity.this.inputEditText.getText());
            }
        });
        this.textSizeBar = (SeekBar) findViewById(R.id.seekBar);
        this.textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is passed directly as the size in scaled pixels, so progress
                // 24 gives 24sp and progress 0 makes the text vanish.
                EditTextActivity.this.textView.setTextSize(progress);
            }
        });
        this.shadowRadiusBar = (SeekBar) findViewById(R.id.seekBar1);
        this.shadowRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EditTextActivity.this.shadowRadius = progress;
                EditTextActivity.this.textView.setShadowLayer(EditTextActivity.this.shadowRadius, EditTextActivity.this.shadowOffsetX, EditTextActivity.this.shadowOffsetY, EditTextActivity.this.shadowColor);
            }
        });
        this.shadowOffsetYBar = (SeekBar) findViewById(R.id.seekBar2);
        this.shadowOffsetYBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the bar so it covers negative offsets: progress 0 gives -15, progress 15
                // gives 0 and progress 20 gives 5.
                EditTextActivity.this.shadowOffsetY = progress - 15;
                EditTextActivity.this.textView.setShadowLayer(EditTextActivity.this.shadowRadius, EditTextActivity.this.shadowOffsetX, EditTextActivity.this.shadowOffsetY, EditTextActivity.this.shadowColor);
            }
        });
        this.shadowOffsetXBar = (SeekBar) findViewById(R.id.seekBar3);
        this.shadowOffsetXBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same shift as the vertical bar: progress 10 moves the shadow 5 pixels to the
                // left.
                EditTextActivity.this.shadowOffsetX = progress - 15;
                EditTextActivity.this.textView.setShadowLayer(EditTextActivity.this.shadowRadius, EditTextActivity.this.shadowOffsetX, EditTextActivity.this.shadowOffsetY, EditTextActivity.this.shadowColor);
            }
        });
        this.fontListView = (HorizontalListView) findViewById(R.id.listview);
        this.fontListView.setAdapter(this.fontAdapter);
        this.captureLayout = (FrameLayout) findViewById(R.id.layout_view);
        // A transparent background is still a non-null drawable, so captureView keeps alpha
        // instead of filling white.
        this.captureLayout.setBackgroundColor(Color.TRANSPARENT);
        this.fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Typeface face;
                // The 10 listed positions load .ttf files; the other five, 2, 6, 10, 13 and 14,
                // load .otf. For example, position 6 loads "fonts/font_ori_6.otf".
                if (position == 0 || position == 1 || position == 3 || position == 4 || position == 5 || position == 7 || position == 8 || position == 9 || position == 11 || position == 12) {
                    face = Typeface.createFromAsset(EditTextActivity.this.getAssets(), "fonts/font_ori_" + position + ".ttf");
                } else {
                    face = Typeface.createFromAsset(EditTextActivity.this.getAssets(), "fonts/font_ori_" + position + ".otf");
                }
                EditTextActivity.this.textView.setTypeface(face);
            }
        });
        this.shadowColorButton = (LinearLayout) findViewById(R.id.layoutButtonRotateLeft);
        this.shadowColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // true lets the shadow color picker offer an alpha channel; the text color button
                // passes false.
                EditTextActivity.this.pickShadowColor(true);
            }
        });
        this.textColorButton = (LinearLayout) findViewById(R.id.layoutButtonRotateLeft90);
        this.textColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditTextActivity.this.pickTextColor(false);
            }
        });
        this.gravityButton = (LinearLayout) findViewById(R.id.layoutButtonRotateRight);
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each of the three dialog buttons sets one gravity: positive sets RIGHT, negative
                // sets CENTER and neutral sets LEFT. Tapping any button also closes the dialog.
                AlertDialog gravityDialog = new AlertDialog.Builder(EditTextActivity.this).create();
                gravityDialog.setTitle("Text gravity");
                gravityDialog.setButton(AlertDialog.BUTTON_POSITIVE, "RIGHT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditTextActivity.this.textView.setGravity(Gravity.RIGHT);
                    }
                });
                gravityDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CENTER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditTextActivity.this.textView.setGravity(Gravity.CENTER);
                    }
                });
                gravityDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "LEFT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EditTextActivity.this.textView.setGravity(Gravity.LEFT);
                    }
                });
                gravityDialog.show();
            }
        });
        
        this.saveButton = (LinearLayout) findViewById(R.id.layoutButtonRotateRight90);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The bitmap is captured on the UI thread before the task starts, because drawing
                // a view must happen there. Only the file write runs in the background.
                new SaveImageTask(EditTextActivity.captureView(EditTextActivity.this.captureLayout), false ).execute();
                
                // These lines run before onPostExecute can finish the activity, because that
                // callback is queued on the main thread and cannot run until this click handler
                // returns.
                InsertBackgroundActivity.pendingCutOut = true;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(EditTextActivity.this).edit();
                editor.putBoolean("com.tai.cutout.bubble_id.true", true);
                editor.apply();
            }
        });
    }

    /**
     * Shows a progress dialog while saving, then closes the activity. With stayOpen true, it stays
     * open only if the save returned a path.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        public boolean stayOpen;
        public Bitmap bitmap;
        
        public SaveImageTask(Bitmap bitmap , boolean stayOpen) {
            this.bitmap= bitmap;
            this.stayOpen=stayOpen;
            // The constructor touches UI objects, so the task must be created on the main thread,
            // as the save button does.
            EditTextActivity.this.progressDialog = new ProgressDialog(EditTextActivity.this);
            EditTextActivity.this.progressDialog.setMessage("Saving..");
            EditTextActivity.this.progressDialog.show();
        }
        
         public Void doInBackground(Void... arg0) {
            // Runs on a worker thread; imagePath is written here and read back in onPostExecute on
            // the main thread.
            EditTextActivity.this.setImagePath( EditTextActivity.this.saveBitmapToFile(this.bitmap));
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            EditTextActivity.this.progressDialog.dismiss();
            // Stays open only when the path is non-empty and stayOpen is true. A failed save ("")
            // always finishes, and so does the save button's call, which passes false.
            if( !EditTextActivity.this.getImagePath().equals("") && this.stayOpen ) return;
             EditTextActivity.this.finish();
        }
    }

    
    public int getShadowRadius() {
        return this.shadowRadius;
    }

    
    public int getShadowOffsetX() {
        return this.shadowOffsetX;
    }

    
    public int getShadowOffsetY() {
        return this.shadowOffsetY;
    }

    
    public int getShadowColor() {
        return this.shadowColor;
    }

    
    public String getImagePath() {
        return this.imagePath;
    }

    
    /**
     * Returns the value it stores, so a caller can assign and use the path in one expression.
     */
    public String setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return imagePath; 
    }
    
    public void pickShadowColor(boolean supportsAlpha) {
        // The picker opens on the current shadowColor value.
        new AmbilWarnaDialog(this, this.shadowColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Formats the int as eight hex digits in two's complement and parses it back,
                // giving the same value: 0xFF000000 becomes "#ff000000" and then 0xFF000000 again.
                String sColor = String.format("#%08x", color);
                EditTextActivity.this.shadowColor = Color.parseColor(sColor);
                // Sends all four shadow values again, because the color cannot be set on its own.
                EditTextActivity.this.textView.setShadowLayer(EditTextActivity.this.getShadowRadius(), EditTextActivity.this.getShadowOffsetX(), EditTextActivity.this.getShadowOffsetY(), EditTextActivity.this.getShadowColor());
            }
        }).show();
    }

    public static void requestStoragePermission(Activity activity) {
        // 1 is the request code.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * A new connection replaces the mediaScanner field on each call. The callbacks read the field,
     * so a second call started before the first connects would scan and disconnect through the
     * newer connection.
     */
    public void scanMediaFile(final String path) {
        this.mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            public void onMediaScannerConnected() {
                // The scan can only be requested once the connection reports it is connected,
                // which is why it runs in this callback and not right after connect.
                EditTextActivity.this.mediaScanner.scanFile(path, null);
                Log.i("msClient obj", "connection established");
            }

            public void onScanCompleted(String path, Uri uri) {
                // Disconnecting after the scan finishes releases the service binding.
                EditTextActivity.this.mediaScanner.disconnect();
                Log.i("msClient obj", "scan completed");
            }
        });
        this.mediaScanner.connect();
    }

    
    /**
     * Returns null when the asset cannot be opened. The stream is closed by try-with-resources
     * whether decoding succeeds or not.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try (InputStream in = context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
        }
        return bitmap;
    }
    
    /**
     * Keeps textColor in step with the preview, so the next picker opens on the last confirmed
     * color.
     */
    public void pickTextColor(boolean supportsAlpha) {
        new AmbilWarnaDialog(this, this.textColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            public void onOk(AmbilWarnaDialog dialog, int color) {
                EditTextActivity.this.textColor = color;
                EditTextActivity.this.textView.setTextColor(Color.parseColor(String.format("#%08x", color)));
            }
        }).show();
    }
    
    /**
     * Renders the view at its current size into an ARGB bitmap; it must be called after layout,
     * since a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // A null background fills the bitmap with opaque white. Any drawable, including the
        // transparent color set in initViews, is drawn instead and keeps the alpha.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view and its children, here the styled text, over the background just drawn.
        view.draw(canvas);
        return returnedBitmap;
    }

    public String saveBitmapToFile(Bitmap bitmap) {
        // Writes to one fixed name in the external storage root, so each save overwrites the
        // previous image.
        File filename = new File(Environment.getExternalStorageDirectory(), "/temporary_new_cut_out_text_tai.png");
        try (FileOutputStream outputStream = new FileOutputStream(filename)) {
            try {
                // PNG is lossless, so the quality value 100 is ignored by the compressor.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                // Indexing starts only after the stream has been flushed and closed, so the
                // scanner reads the complete file.
                scanMediaFile(filename.toString());
                return filename.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

}
