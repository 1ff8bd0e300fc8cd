/*
 * Checks a full export against the real video by running ffprobe and ffmpeg from the host machine
 * on the exported mp4 and on the source copy in VideoTai, so both tools must be installed. probe
 * reads size and duration, pixel reads the colour of one pixel of the first frame, and assertNear
 * compares colours with room for compression error. One test saves after picking background 3 and
 * sticker 0 and follows the result into the done screen; the other deletes the source video so
 * that the save fails.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;
import brinofen.videobackgroundchanger.Activity.InsertBackgroundDoneActivity;

public class ExportTest extends AppTest {
    /** The video's width,height and its duration in seconds. */
    static String probe(String video) throws Exception {
        // With csv=p=0 the output is two lines, "width,height" from the stream and then the
        // format's duration, so a split on whitespace gives [size, seconds].
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration", "-of", "csv=p=0", video).start();
        return new String(process.getInputStream().readAllBytes()).trim();
    }

    /** The colour of a pixel of the video's first frame. */
    static int pixel(String video, int x, int y) throws Exception {
        // A 2x2 crop at x,y of the first frame comes out as raw RGB bytes, and only the first
        // three, the top-left pixel, are read.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video, "-frames:v", "1", "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        // The & 255 turns Java's signed bytes into 0..255, so -1 becomes 255.
        return Color.rgb(rgb[0] & 255, rgb[1] & 255, rgb[2] & 255);
    }

    static void assertNear(int expected, int actual) {
        int[] e = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] a = {Color.red(actual), Color.green(actual), Color.blue(actual)};
        // Each channel may differ by up to 24, which leaves room for lossy encoding.
        for (int i = 0; i < 3; i++) assertEquals(e[i], a[i], 24);
    }

    @Test
    public void saveExportsTheOverlayOnTheChosenVideoAndTheDoneScreenPlaysIt() throws Exception {
        InsertBackgroundActivity editor = openEditor(Color.YELLOW);
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        EditorTest.pick(editor, R.id.buttonBackground, 3);
        EditorTest.pick(editor, R.id.buttonSticker, 0);
        editor.findViewById(R.id.buttonSave).performClick();
        waitFor(() -> "Export Video Successful".equals(ShadowToast.getTextOfLatestToast()));

        File[] videos = new File(Environment.getExternalStorageDirectory(), "VideoBackgroundChanger").listFiles();
        // Exactly one output file is allowed, so the folder must start empty.
        assertEquals(1, videos.length);
        String out = videos[0].getPath();
        assertTrue(videos[0].getName().matches("Video_\\d+\\.mp4"));
        String v3 = Environment.getExternalStorageDirectory() + "/VideoTai/v3.mp4";
        String[] got = probe(out).split("\\s+"), source = probe(v3).split("\\s+");
        // The export must be 640x480 and last as long as v3 to within 0.15 s.
        assertEquals("640,480", got[0]);
        assertEquals(Double.parseDouble(source[1]), Double.parseDouble(got[1]), 0.15);
        // The corner shows v3's colour; the middle shows the sticker over the photo.
        assertNear(pixel(v3, 2, 2), pixel(out, 4, 4));
        assertNear(InsertBackgroundActivity.loadAssetBitmap(editor, "Sticker/sticker_0.png").getPixel(48, 48), pixel(out, 320, 240));

        InsertBackgroundDoneActivity done = next(editor);
        assertPlaysLooping(done, out);
    }

    @Test
    public void aFailedExportSaysSoAndOpensNoResultScreen() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        // No background is picked here, and removing v0.mp4 makes the save fail.
        new File(Environment.getExternalStorageDirectory(), "VideoTai/v0.mp4").delete();
        // Earlier starts are cleared so that the null check below sees only what the save started.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.buttonSave).performClick();
        // The wait ends on either result toast, and the next line then requires the failure text.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Export"));
        assertEquals("Export Video Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(editor.exportDialog);
    }
}
