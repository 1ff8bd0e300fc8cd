/*
 * Lets the user place a cut-out image and stickers over a looping background video, then flattens
 * that overlay layer to a PNG and has FFmpeg compose it over the matching background video file.
 * onCreate creates two folders on external storage, starts copying the sixteen raw videos into
 * VideoTai when that folder is missing or empty, and builds the views. The background list then
 * switches the preview image and the raw video, and records the chosen index that export later
 * reads. Save captures the sticker layer, SaveAndExportTask writes it to a fixed temporary PNG off
 * the main thread, and exportVideo builds a command that executeFfmpegCommand runs, opening
 * InsertBackgroundDoneActivity with the output path when it succeeds. The static currentCutView
 * and currentTextView track which overlay is in edit mode.
 */
package brinofen.videobackgroundchanger.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.thepark.video.HorizontalListView;
import com.thepark.video.view.BubbleTextView;
import com.thepark.video.view.CutView;

import brinofen.videobackgroundchanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.FfmpegCallback;
import unnamed.FfmpegLoader;

/**
 * Implements View.OnClickListener so the four bottom buttons registered in initViews share one
 * onClick that dispatches on view id.
 */
public class InsertBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Requested together by requestStoragePermission; the export folder, the copied videos and the
     * temporary PNGs all live on external storage.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The cut view now in edit mode. Each selection path clears the edit flag of the previous view
     * before storing the new one.
     */
    public static CutView currentCutView;
    /**
     * Only read here: when a cut view is selected, this text bubble leaves edit mode.
     */
    public static BubbleTextView currentTextView;
    /**
     * Checked in onResume, which adds temporary_new_cut_out_text_tai.png as a new cut view when it
     * is true and then resets it.
     */
    public static boolean pendingCutOut = false;
    /**
     * Chosen background position, 0 to 15. SaveAndExportTask turns it into VideoTai/v<index>.mp4,
     * the copy CopyRawVideosTask wrote from the raw resource with the same number. The default 0
     * matches the v0 clip that initViews starts.
     */
    public int videoIndex = 0;//v0
    /**
     * Holds every cut view added by addCutOutView or addBitmapView; a cut-out's onDelete removes
     * it again.
     */
    public ArrayList<View> cutViews;
    public VideoView videoView;
    /**
     * URI of the raw resource shown in videoView; the export reads the copied file chosen by
     * videoIndex, not this URI.
     */
    public String videoUri;
    public FrameLayout stickerLayer;
    public LinearLayout backgroundButton;
    public HorizontalListView backgroundList;
    public ImageView backgroundImage;
    public LinearLayout stickerButton;
    public HorizontalListView stickerList;
    public LinearLayout saveButton, undoButton;
    /**
     * Written by SaveAndExportTask on its background thread; an empty string marks a failed save.
     */
    public String savedPath = "";
    /**
     * Replaced on each scan; the client callbacks reach the connection through this field to scan
     * and then disconnect.
     */
    public MediaScannerConnection mediaScanner;
    public ProgressDialog exportDialog;
    public ProgressDialog saveDialog;
    /**
     * Supplies 16 thumbnails, ThumbBackground/b0.png to b15.png, one for each case of the picker
     * switch. getItem and getItemId return fixed values because the click listener works from the
     * position alone.
     */
    public BaseAdapter backgroundAdapter = new BaseAdapter() {

        View.OnClickListener borderListener = new View.OnClickListener() {

            @Override
            public void onClick(View imageView) {
                switch (imageView.getId()) {
                    case 0:
                        break;
                    case 1:
                        break;

                }
            }
        };

        @Override
        public int getCount() {
            return 16;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View cView, ViewGroup parent) {
            // A new row is inflated and its thumbnail decoded on every call; the recycled cView
            // passed in is not reused.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.viewitem_square, null);
            ImageView iv = (ImageView) view.findViewById(R.id.imageFrame);
            iv.setImageBitmap(loadAssetBitmap(InsertBackgroundActivity.this, "ThumbBackground/b" + position + ".png"));
            iv.setId(position);
            return view;
        }
    };

    /**
     * Supplies 28 stickers, Sticker/sticker_0.png to sticker_27.png. The item click in initViews
     * loads the same path from the position, so the count and the asset names have to stay in
     * step.
     */
    public BaseAdapter stickerAdapter = new BaseAdapter() {

        View.OnClickListener borderListener = new View.OnClickListener() {

            @Override
            public void onClick(View imageView) {
                switch (imageView.getId()) {
                    case 0:
                        break;
                    case 1:
                        break;

                }
            }
        };

        @Override
        public int getCount() {
            return 28;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View cView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_sticker, null);
            ImageView imageView = view.findViewById(R.id.imageFrame);
            imageView.setImageBitmap(loadAssetBitmap(InsertBackgroundActivity.this, "Sticker/sticker_" + position + ".png"));
            imageView.setId(position);
            return view;
        }
    };

    /**
     * Asks only when write access is missing. The request is asynchronous, so onCreate goes on
     * creating folders and listing files before the user answers.
     */
    public static void requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {

            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    1
            );
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu button first hides both lists, so only the list it opens is visible; the
        // background case also reattaches the adapter and listener on every press.
        switch (v.getId()) {
            case R.id.buttonBackground:
                hideSubMenus();
                backgroundList.setVisibility(View.VISIBLE);
                showBackgroundPicker();
                break;
            case R.id.buttonUndo:
                startActivity(new Intent(this, EditTextActivity.class));
                break;
            case R.id.buttonSticker:
                hideSubMenus();
                stickerList.setVisibility(View.VISIBLE);
                break;
            case R.id.buttonSave:
                // The selected cut view leaves edit mode before the layer is drawn, so the bitmap
                // shows it as it looks outside editing.
                if (currentCutView != null)
                    currentCutView.setInEdit(false);
                // The capture runs on the main thread, and only the PNG write moves to the task;
                // false tells the task to go on to the export.
                Bitmap bitmap = captureView(stickerLayer);
                new SaveAndExportTask(bitmap, false).execute();
                break;
        }
    }

    /**
     * Returns null when the asset cannot be opened, since the IOException is swallowed, or when
     * decodeStream cannot decode it. Callers pass that null straight to setImageBitmap or a
     * CutView. The try-with-resources closes the stream in both cases.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap result = null;
        try (InputStream in = context.getAssets().open(path)) {
            result = BitmapFactory.decodeStream(in);
        } catch (IOException e) {

        }
        return result;
    }

    /**
     * The bitmap takes the view's current width and height, so the view must already be laid out;
     * createBitmap throws for a width or height of zero. For a 640x480 layer the ARGB_8888 bitmap
     * takes 640*480*4 = 1,228,800 bytes.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            // no background of its own: fill with white
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    public void hideSubMenus() {
        backgroundList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features have to be requested before setContentView installs the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_insert_background);


        requestStoragePermission(this);
        // Exported videos go here. VideoTai holds file copies of the raw videos, because the
        // FFmpeg command takes its inputs as file paths. mkdirs returns false when a folder
        // already exists, and its result is ignored.
        File exportFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoBackgroundChanger");
        exportFolder.mkdirs();
        File backgroundVideoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "VideoTai");
        backgroundVideoFolder.mkdirs();

        FfmpegLoader.init(this);//init lib
        // listFiles returns null when the path is not a readable directory, for example before
        // storage access is granted. Null and empty both start the copy, while a folder holding
        // any file at all is left as it is.
        File[] files = backgroundVideoFolder.listFiles();
        if (files == null) {
            new CopyRawVideosTask().execute();
        } else if (files.length == 0) {
            new CopyRawVideosTask().execute();
        }
        initViews();
    }

    /**
     * Plain decimal with no zero padding; 7 becomes "7", not "07".
     */
    public String formatNumber(int number) {
        return String.valueOf(number);
    }

    /**
     * Playback restarts every time the activity returns to the front, for example back from
     * EditTextActivity. The pending cut-out is added only when the flag is set. If adding it
     * throws, the exception is swallowed before pendingCutOut is reset, so the flag stays true and
     * the add is tried again on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        videoView.start();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (pendingCutOut) {
                addCutOutView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temporary_new_cut_out_text_tai.png"));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("com.tai.cutout.bubble_id.true", false);
                editor.apply();
            }
            pendingCutOut = false;
        } catch (Exception ve) {

        }
    }

    /**
     * cutViews and stickerLayer must be set before addBitmapView, which adds to both. The prepared
     * listener makes every clip loop, including the ones the background picker loads later. The
     * background list gets its adapter only in showBackgroundPicker.
     */
    public final void initViews() {
        cutViews = new ArrayList<>();
        videoView = (VideoView) findViewById(R.id.viewV);
        stickerLayer = (FrameLayout) findViewById(R.id.frameLayoutSticker);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        videoUri = "android.resource://" + this.getPackageName() + "/" + R.raw.v0;
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();

        // The base image comes from the fixed temporary path, and decodeFile gives null when that
        // file is absent. saveTempBitmap later overwrites the same path with the whole captured
        // layer.
        addBitmapView(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temporary_new_cut_out_tai.png"));

        backgroundButton = (LinearLayout) findViewById(R.id.buttonBackground);
        backgroundButton.setOnClickListener(this);
        undoButton = (LinearLayout) findViewById(R.id.buttonUndo);
        undoButton.setOnClickListener(this);
        backgroundList = (HorizontalListView) findViewById(R.id.listview);
        backgroundImage = (ImageView) findViewById(R.id.imageViewBackground);

        backgroundImage.setImageBitmap(loadAssetBitmap(this, "Background/b4.jpg"));
        stickerList = (HorizontalListView) findViewById(R.id.listSticker);
        stickerList.setAdapter(stickerAdapter);

        // Stickers go through addCutOutView, so unlike the base image they can be deleted.
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                addCutOutView(loadAssetBitmap(InsertBackgroundActivity.this, "Sticker/sticker_" + i + ".png"));
            }
        });

        stickerButton = (LinearLayout) findViewById(R.id.buttonSticker);
        stickerButton.setOnClickListener(this);

        saveButton = (LinearLayout) findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(this);
    }

    /**
     * List position i drives three things that must agree: the preview Background/b<i>.jpg,
     * videoIndex for the export, and the raw clip v<i>. The adapter reports 16 items, so i runs
     * from 0 to 15 and matches the switch cases. For a position outside the switch, videoUri would
     * keep its previous clip.
     */
    public final void showBackgroundPicker() {

        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                backgroundImage.setImageBitmap(loadAssetBitmap(InsertBackgroundActivity.this, "Background/b" + i + ".jpg"));
                videoIndex = i;
                switch (i) {
                    case 0:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v0;
                        videoView.start();
                        break;
                    case 1:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v1;
                        videoView.start();
                        break;
                    case 2:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v2;
                        videoView.start();
                        break;
                    case 3:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v3;
                        videoView.start();
                        break;
                    case 4:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v4;
                        videoView.start();
                        break;
                    case 5:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v5;
                        videoView.start();
                        break;
                    case 6:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v6;
                        videoView.start();
                        break;
                    case 7:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v7;
                        videoView.start();
                        break;
                    case 8:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v8;
                        videoView.start();
                        break;
                    case 9:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v9;
                        videoView.start();
                        break;
                    case 10:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v10;
                        videoView.start();
                        break;
                    case 11:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v11;
                        videoView.start();
                        break;
                    case 12:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v12;
                        videoView.start();
                        break;
                    case 13:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v13;
                        videoView.start();
                        break;
                    case 14:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v14;
                        videoView.start();
                        break;
                    case 15:
                        videoUri = "android.resource://" + InsertBackgroundActivity.this.getPackageName() + "/" + R.raw.v15;
                        videoView.start();
                        break;
                }
                // The new clip is loaded after the switch, and the prepared listener set in
                // initViews makes it loop.
                videoView.setVideoURI(Uri.parse(videoUri));
            }
        });
    }

    /**
     * Always writes the same file, replacing the previous capture. PNG is lossless, so the quality
     * value 100 has no effect. It returns the path on success and "" when any exception occurs
     * while opening, writing or scanning.
     */
    public String saveTempBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temporary_new_cut_out_tai.png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                scanMediaFile(file.toString());
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            return "";
        }

    }

    /**
     * Each call opens a new connection. connect binds asynchronously, the connected callback scans
     * the path with a null MIME type so the type is inferred from the extension, and the
     * completion callback disconnects.
     */
    public void scanMediaFile(String str) {
        final String path = str;
        this.mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                InsertBackgroundActivity.this.mediaScanner.scanFile(path, null);
                Log.i("msClient obj", "connection established");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                InsertBackgroundActivity.this.mediaScanner.disconnect();
                Log.i("msClient obj", "scan completed");
            }
        });
        this.mediaScanner.connect();
    }

    /**
     * Adds a cut view that fills the sticker layer, records it and selects it, so the newest view
     * takes edit focus. Duplicate makes a new view from the original bitmap rather than copying
     * the edited view s.
     */
    public final void addCutOutView(final Bitmap bitmap) {

        final CutView cutView = new CutView(this);
        cutView.setImageBitmap(bitmap);
        cutView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onEdit(CutView s) {
                if (currentTextView != null)
                    currentTextView.setInEdit(false);
                // currentCutView needs no null check here: selectCutView stores a view as soon as
                // any cut view is added, before a touch can reach onEdit.
                currentCutView.setInEdit(false);
                currentCutView = s;
                currentCutView.setInEdit(true);

            }

            @Override
            public void onDuplicate(CutView divCutOutView) {
                addCutOutView(bitmap);
            }

            @Override
            public void onDelete() {
                cutViews.remove(cutView);
                stickerLayer.removeView(cutView);
            }
        });
        // Each cut view covers the whole sticker layer.
        stickerLayer.addView(cutView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cutViews.add(cutView);
        selectCutView(cutView);
    }

    /**
     * Builds one filter graph: nullsrc makes a w x h base, inputs 0 (video) and 1 (image) are
     * scaled to w x h, the video is laid over the base, and the image over that. Since nullsrc
     * never ends, shortest=1 on the first overlay ends it with the video. With 640, 480, 24 the
     * graph starts "nullsrc=size=640x480", and "-r 24" sets the image input's frame rate. The
     * command is split on spaces, so vin, iin and out must not contain spaces.
     */
    public void exportVideo(String vin, String iin, String out, int w, int h, int fps) {
        exportDialog = new ProgressDialog(this);
        exportDialog.setMessage("Please...");
        exportDialog.show();
        String cm = "-i " + vin + " -r " + fps + " -i " + iin + " -filter_complex nullsrc=size=" + w + "x" + h + "[base];" +
                "[0:v]setpts=PTS-STARTPTS,scale=" + w + "x" + h + "[upper0];" +
                "[1:v]setpts=PTS-STARTPTS,scale=" + w + "x" + h + "[upper1];" +
                "[base][upper0]overlay=shortest=1:x=0:y=0[temp0];" +
                "[temp0][upper1]overlay=shortest=0:x=0:y=0 -vcodec mpeg4 -preset ultrafast" + " -q:v 1 -strict experimental " + out;

        ArrayList<String[]> list = new ArrayList<>();
        // Only one command is queued, but executeFfmpegCommand can run a list of them in sequence.
        String[] cmd = cm.split(" ");
        list.add(cmd);
        executeFfmpegCommand(0, list, out);
    }

    /**
     * Runs the commands in listCommand one after another. Each onFinish starts the next index, and
     * after the last one the dialog closes and the result screen opens. After a failed command the
     * dialog closes and the failure is shown instead.
     */
    public final void executeFfmpegCommand(int fromIndex, final ArrayList<String[]> listCommand, final String linkOut) {
        // fromIndex must be less than the list size. Each callback captures its own nextIndex for
        // the step that follows.
        final int nextIndex = fromIndex + 1;
        try {
            FfmpegLoader.init(this);
            // Init runs again before every command, not just once in onCreate.
            FfmpegLoader.instance.execute(listCommand.get(fromIndex), new FfmpegCallback() {
                /** Set by onFailure, which runs before onFinish; a failed command ends the export. */
                public boolean failed;

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // nextIndex equal to the list size means the command just finished was the last
                    // one.
                    if (nextIndex == listCommand.size() || failed) {
                        try {
                            if (exportDialog != null && exportDialog.isShowing()) {
                                exportDialog.dismiss();
                            }
                            exportDialog = null;
                        } catch (Exception e) {

                        } catch (Throwable t) {
                            exportDialog = null;
                        }
                        if (failed) {
                            Toast.makeText(InsertBackgroundActivity.this, "Export Video Failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(InsertBackgroundActivity.this, "Export Video Successful", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InsertBackgroundActivity.this, InsertBackgroundDoneActivity.class);
                        intent.putExtra("link_photo_es", linkOut);
                        // The output path travels to InsertBackgroundDoneActivity in the
                        // "link_photo_es" extra, with request code 2000.
                        startActivityForResult(intent, 2000);
                        return;
                    }
                    // The chain advances through callbacks. With three commands, the calls use
                    // index 0, then 1, then 2, and when index 2 finishes, nextIndex 3 equals the
                    // size and the export ends.
                    executeFfmpegCommand(nextIndex, listCommand, linkOut);
                }

                @Override
                public void onProgress(String str) {
                    // Each progress line from FFmpeg replaces the dialog message.
                    if (exportDialog != null)
                        exportDialog.setMessage("Processing\n" + str);
                }

                @Override
                public void onFailure(String str) {
                    failed = true;
                }

                @Override
                public void onSuccess(String str) {
                }
            });

        } catch (FFmpegCommandAlreadyRunningException fe) {
            // exportVideo has already shown exportDialog, so it is dismissed here before the
            // toast.
            exportDialog.dismiss();
            Toast.makeText(this, "Another export is still running", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The constructor runs on the calling main thread and shows the saving dialog right away.
     * doInBackground writes the PNG, and onPostExecute, back on the main thread, builds the paths
     * and calls exportVideo. Only a successful save with isPhotoView true stops before the export;
     * isPhotoView false, or an empty savedPath, goes on to export.
     */
    public class SaveAndExportTask extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap;
        public boolean isPhotoView;

        public SaveAndExportTask(Bitmap bitmap, boolean isPhotoView) {
            this.bitmap = bitmap;
            this.isPhotoView = isPhotoView;

            saveDialog = new ProgressDialog(InsertBackgroundActivity.this);
            saveDialog.setMessage("Saving..");
            saveDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            savedPath = saveTempBitmap(bitmap);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            saveDialog.dismiss();
            if (!savedPath.equals("")) {
                if (isPhotoView) {
                    return;
                }
            }

            Calendar calendar = Calendar.getInstance();
            // Fields are joined in the order month, day, year, hour, minute, second.
            // Calendar.MONTH counts from 0, so MONTH 2, DAY 5, HOUR 9, MINUTE 7, SECOND 30 give
            // "25", the year, then "9730".
            String timestamp = ((formatNumber(calendar.get(Calendar.MONTH)) + formatNumber(calendar.get(Calendar.DAY_OF_MONTH))) + formatNumber(calendar.get(Calendar.YEAR))) + formatNumber(calendar.get(Calendar.HOUR_OF_DAY)) + formatNumber(calendar.get(Calendar.MINUTE)) + formatNumber(calendar.get(Calendar.SECOND));
            // This input exists only once CopyRawVideosTask has copied the clip with this index.
            String vin = Environment.getExternalStorageDirectory() + "/VideoTai/v" + videoIndex + ".mp4";
            String iin = Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_tai.png";
            String out = Environment.getExternalStorageDirectory() + "/VideoBackgroundChanger/Video_" + timestamp + ".mp4";
            exportVideo(vin, iin, out, 640, 480, 24);
        }
    }

    /**
     * The dialog appears in onPreExecute on the main thread, the copy runs in the background, and
     * onPostExecute dismisses it. The array order gives v<i>.mp4 the raw clip vi, so picker
     * position i maps to the matching file. A failed copy is logged and the loop moves on to the
     * next clip.
     */
    public class CopyRawVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... args) {

            int[] raws = {
                    R.raw.v0,
                    R.raw.v1,
                    R.raw.v2,
                    R.raw.v3,
                    R.raw.v4,
                    R.raw.v5,
                    R.raw.v6,
                    R.raw.v7,
                    R.raw.v8,
                    R.raw.v9,
                    R.raw.v10,
                    R.raw.v11,
                    R.raw.v12,
                    R.raw.v13,
                    R.raw.v14,
                    R.raw.v15
            };

            for (int i = 0; i < raws.length; i++) {
                try {
                    String folderPath = Environment.getExternalStorageDirectory() + "/VideoTai";
                    File outerpath = new File(folderPath);
                    // mkdirs is true when the folder was just created and isDirectory when it
                    // already existed; if neither holds, that clip is skipped without a message.
                    if (outerpath.mkdirs() || outerpath.isDirectory()) {
                        copyRawResource(raws[i], folderPath + File.separator + "v" + i + ".mp4");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(InsertBackgroundActivity.this);
            this.progressDialog.setMessage("Plese Wait Initializing...");
            this.progressDialog.show();
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            Toast.makeText(InsertBackgroundActivity.this, "Done", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Overwrites target by streaming in 1024-byte chunks. A 2500-byte resource is read as 1024,
     * 1024 and 452 bytes, and then -1 ends the loop.
     */
    public final void copyRawResource(int id, String target) throws IOException {
        // open the destination file we are going to write to
        FileOutputStream out = new FileOutputStream(target);
        // open the raw resource to read its content
        InputStream in = this.getResources().openRawResource(id);
        // buffer to hold the read data in the write step
        byte buf[] = new byte[1024];
        // count how many bytes we read
        int len;
        try {
            // in.read(buf) returns the number of bytes read, or -1 if the end of
            // the stream has been reached
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Clears the edit flag on the previous cut view and on any text bubble, then puts the given
     * view into edit mode and stores it.
     */
    public final void selectCutView(CutView cutView) {
        if (currentCutView != null)
            currentCutView.setInEdit(false);
        if (currentTextView != null) {
            currentTextView.setInEdit(false);
        }
        currentCutView = cutView;
        currentCutView.setInEdit(true);
    }

    /**
     * Same as addCutOutView, except that delete is refused with a toast and the view stays in the
     * layer and in cutViews. Duplicate adds an ordinary cut-out of the same bitmap, which can be
     * deleted.
     */
    public final void addBitmapView(final Bitmap bitmap) {
        final CutView cutView = new CutView(this);
        cutView.setImageBitmap(bitmap);
        cutView.setOperationListener(new CutView.OperationListener() {
            @Override
            public void onEdit(CutView s) {
                if (currentTextView != null)
                    currentTextView.setInEdit(false);
                currentCutView.setInEdit(false);
                currentCutView = s;
                currentCutView.setInEdit(true);
            }

            @Override
            public void onDelete() {
                // The base image cannot be deleted.
                Toast.makeText(InsertBackgroundActivity.this.getApplicationContext(), "Not me >.<", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDuplicate(CutView divCutOutView) {
                addCutOutView(bitmap);
            }
        });


        stickerLayer.addView(cutView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cutViews.add(cutView);
        selectCutView(cutView);
    }
}
