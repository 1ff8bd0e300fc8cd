/*
 * Base for the app's Robolectric tests, with helpers that drive screens as a user would. Each test
 * first prepares the host; waitFor polls a condition while idling the main looper so results
 * posted from worker threads get delivered. next builds the activity a screen last started, from
 * its recorded intent, and openEditor chains start, a Start click and a faked photo pick into the
 * editor.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;
import brinofen.videobackgroundchanger.Activity.Videoview;
import brinofen.videobackgroundchanger.Splash.MainActivity;
import host.AppHost;

/** Runs each test on the app as its host starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void prepareHost() {
        // Runs before each test, and before the @Before methods of subclasses.
        AppHost.prepare();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 60 seconds with an AssertionError rather than hanging the run.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            // Idling runs the posted tasks, so a worker thread's result that is posted back to the
            // main thread can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Robolectric removes the intent from the queue, so a second call returns the activity
        // started before it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is ready as it would be for the user.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The player shows the video and, once prepared, loops it. */
    public static void assertPlaysLooping(Videoview player, String video) {
        assertEquals(video, shadowOf(player.videoView).getVideoURIString());
        MediaPlayer mediaPlayer = new MediaPlayer();
        // A fresh MediaPlayer is handed to the listener the player registered, and looping is
        // checked on it afterwards.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(mediaPlayer);
        assertTrue(mediaPlayer.isLooping());
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity's Start with a picked 200x100 photo of the colour, as the user opens the editor. */
    public static InsertBackgroundActivity openEditor(int colour) throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btnStart).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The cache dir needs no storage permission, and a file Uri is read back through the
        // content resolver like a picked photo.
        File photo = new File(main.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the result as the picker would, so MainActivity writes the PNG and starts the
        // editor, which next then builds.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return next(main);
    }

    public static InsertBackgroundActivity openEditor() throws Exception {
        return openEditor(Color.YELLOW);
    }
}
