/*
 * Tests the saved-videos screen, My_Creation, on two files placed in AppUtils.videoFolder before
 * it opens. open() copies raw video v1 as Video_1.mp4 with duration metadata, writes 1.5 MB of
 * zeros as Video_2.mp4 with none, builds the screen and idles the looper. Row 0 shows Video_1 and
 * row 1 shows Video_2, and the tests click row buttons and read row texts. The last test checks
 * AppUtils' formatting and substring helpers on their own.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import brinofen.videobackgroundchanger.Activity.My_Creation;
import brinofen.videobackgroundchanger.Activity.Videoview;
import brinofen.videobackgroundchanger.Splash.MainActivity;
import unnamed.AppUtils;

public class MyCreationTest extends AppTest {
    /**
     * Paths of the two files, set by open().
     */
    String small, large;

    /** Two exported videos: a real clip of 65 s by its metadata, and a 1.5 MB file with none. */
    My_Creation open() throws Exception {
        File folder = new File(AppUtils.videoFolder);
        folder.mkdirs();
        small = folder + "/Video_1.mp4";
        large = folder + "/Video_2.mp4";
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.v1);
             FileOutputStream out = new FileOutputStream(small)) {
            out.write(in.readAllBytes());
        }
        try (FileOutputStream out = new FileOutputStream(large)) {
            // 1536 KiB of zeros is 1.5 MB, and the file has no metadata.
            out.write(new byte[1536 * 1024]);
        }
        // Key 9 is MediaMetadataRetriever's duration key, and 65000 ms is what row 0 shows as
        // 1:05.
        ShadowMediaMetadataRetriever.addMetadata(small, 9, "65000");
        My_Creation screen = Robolectric.buildActivity(My_Creation.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGridShowsEachVideoWithNameSizeAndDurationAndTheBanner() throws Exception {
        My_Creation screen = open();
        assertEquals(2, screen.gridView.getChildCount());
        View first = screen.gridView.getChildAt(0), second = screen.gridView.getChildAt(1);
        assertEquals("Video_1.mp4", text(first, R.id.txttitle));
        // The size is in whole KB, from integer division of the byte count.
        assertEquals(new File(small).length() / 1024 + "KB", text(first, R.id.txtSize));
        assertEquals("1:05", text(first, R.id.txtTime));
        // 1.5 MB shows as 1MB, so sizes are cut down to whole megabytes rather than rounded.
        assertEquals("1MB", text(second, R.id.txtSize));
        // A file with no duration metadata shows "unknown".
        assertEquals("unknown", text(second, R.id.txtTime));
        AdView banner = (AdView) screen.adContainer.getChildAt(0);
        // The banner in adContainer carries the unit id from the Admob_banner string.
        assertEquals(screen.getString(R.string.Admob_banner), banner.adUnitId);
    }

    @Test
    public void playOpensTheVideoLooping() throws Exception {
        My_Creation screen = open();
        // Row 1 is the file with no metadata, and it still plays.
        screen.gridView.getChildAt(1).findViewById(R.id.btnPlay).performClick();
        Videoview player = next(screen);
        assertPlaysLooping(player, large);
    }

    @Test
    public void shareOpensAChooserCarryingTheVideo() throws Exception {
        My_Creation screen = open();
        screen.gridView.getChildAt(0).findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(small, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /**
     * Opens the delete dialog for a row, clicks one of its buttons, and idles the looper so the
     * removal is done before the asserts.
     */
    static void answer(My_Creation screen, int row, int button) {
        screen.gridView.getChildAt(row).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndTheRow() throws Exception {
        My_Creation screen = open();
        // Answering No leaves both files and both rows.
        answer(screen, 0, R.id.delete_no);
        assertEquals(2, screen.gridView.getChildCount());
        answer(screen, 0, R.id.delete_yes);
        assertFalse(new File(small).exists());
        // Answering Yes removes the file and its row, and Video_2 moves up to row 0.
        assertEquals(1, screen.gridView.getChildCount());
        assertEquals("Video_2.mp4", text(screen.gridView.getChildAt(0), R.id.txttitle));
        answer(screen, 0, R.id.delete_yes);
        assertEquals(0, screen.gridView.getChildCount());
        // Deleting the last row empties the grid and shows this toast.
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheHomeScreen() throws Exception {
        My_Creation screen = open();
        // Back starts MainActivity and finishes this screen.
        screen.onBackPressed();
        assertTrue(next(screen) instanceof MainActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void formatDurationAndSubstringBetweenRules() {
        // Times are cut down, not rounded, so 999 ms is 0:00.
        assertEquals("0:00", AppUtils.formatDuration(999));
        // Under an hour the form is m:ss, so 3599000 ms is 59:59.
        assertEquals("59:59", AppUtils.formatDuration(3599000));
        // From one hour on the form is h:mm:ss, so 3605000 ms is 1:00:05.
        assertEquals("1:00:05", AppUtils.formatDuration(3605000));
        // The result is the text between the prefix and the suffix; when either is not found, the
        // result is null, as the next two lines check.
        assertEquals("Video_1", AppUtils.substringBetween("/x/Video_1.mp4", "/x/", ".mp4"));
        assertNull(AppUtils.substringBetween("/y/Video_1.mp4", "/x/", ".mp4"));
        assertNull(AppUtils.substringBetween("/x/Video_1.mov", "/x/", ".mp4"));
    }
}
