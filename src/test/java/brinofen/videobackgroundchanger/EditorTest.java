/*
 * Drives the background editor under Robolectric by sending synthetic touches to its sticker layer
 * and clicks to its toolbar and list rows, then checks the editor's fields: videoIndex, the
 * cutViews list, the stickerLayer's children and the static currentCutView, which names the
 * selected CutView and changes on a pick or a duplicate. Handles are located through corners(), an
 * array of x,y pairs: the tests tap pair 0 to delete, tap pair 3 (indices 6,7) to duplicate, and
 * drag pair 2 (indices 4,5) to turn and scale. Each test starts from openEditor, whose editor
 * holds one base CutView.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.thepark.video.view.CutView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import brinofen.videobackgroundchanger.Activity.EditTextActivity;
import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;

public class EditorTest extends AppTest {
    /**
     * Down time and event time are both now, with meta state 0. The event goes straight to
     * stickerLayer's dispatchTouchEvent, so the layer's own touch handling decides which CutView
     * gets it.
     */
    static void touch(InsertBackgroundActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.stickerLayer.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A press and release at one point with no ACTION_MOVE between them, so a handle is hit
     * without a drag.
     */
    static void tap(InsertBackgroundActivity editor, float x, float y) {
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The toolbar button is clicked first, then the item at position inside the list's first
     * child, which holds the rows; any button other than buttonSticker reads backgroundList.
     * Idling the main looper runs the work the click posted, so the asserts see its result.
     */
    static void pick(InsertBackgroundActivity editor, int button, int position) {
        editor.findViewById(button).performClick();
        ViewGroup list = (ViewGroup) (button == R.id.buttonSticker ? editor.stickerList : editor.backgroundList).getChildAt(0);
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunCopiesTheSixteenRawVideos() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        // The test waits for the Done toast before it reads the folder that the first run fills.
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        File folder = new File(Environment.getExternalStorageDirectory(), "VideoTai");
        // Exactly 16 entries, one per raw video, so a leftover file would fail this.
        assertEquals(16, folder.list().length);
        try (InputStream raw = editor.getResources().openRawResource(R.raw.v15)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(folder, "v15.mp4").toPath()));
        }
    }

    @Test
    public void aBackgroundPickSetsTheImageAndTheVideo() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        pick(editor, R.id.buttonBackground, 5);
        // Position 5 maps to video 5: the index, the raw resource in the VideoView's URI and the
        // asset b5.jpg all carry the same number.
        assertEquals(5, editor.videoIndex);
        assertEquals("android.resource://brinofen.videobackgroundchanger/" + R.raw.v5, shadowOf(editor.videoView).getVideoURIString());
        Bitmap shown = ((BitmapDrawable) editor.backgroundImage.getDrawable()).getBitmap();
        assertEquals(InsertBackgroundActivity.loadAssetBitmap(editor, "Background/b5.jpg").getPixel(1, 1), shown.getPixel(1, 1));
    }

    @Test
    public void aStickerIsAddedSelectedAndDeletedByItsHandle() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        CutView base = InsertBackgroundActivity.currentCutView;
        pick(editor, R.id.buttonSticker, 3);
        // The pick makes the new sticker the static currentCutView and moves the inEdit flag from
        // the base to it.
        CutView sticker = InsertBackgroundActivity.currentCutView;
        assertNotSame(base, sticker);
        assertTrue(sticker.inEdit && !base.inEdit);
        // The two children are the base image and the sticker.
        assertEquals(2, editor.stickerLayer.getChildCount());
        float[] corners = sticker.corners();
        // Corner pair 0 of the selected sticker is its delete handle. The tap removes the sticker
        // from both stickerLayer and cutViews.
        tap(editor, corners[0], corners[1]);
        assertEquals(1, editor.stickerLayer.getChildCount());
        assertEquals(1, editor.cutViews.size());
    }

    @Test
    public void theBaseImageRefusesDeletion() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        float[] corners = InsertBackgroundActivity.currentCutView.corners();
        tap(editor, corners[0], corners[1]);
        assertEquals("Not me >.<", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.stickerLayer.getChildCount());
    }

    @Test
    public void theDuplicateHandleAddsACopy() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        CutView base = InsertBackgroundActivity.currentCutView;
        float[] corners = base.corners();
        // Pair 3 (indices 6,7) is the duplicate handle.
        tap(editor, corners[6], corners[7]);
        assertEquals(2, editor.cutViews.size());
        assertNotSame(base, InsertBackgroundActivity.currentCutView);
        // The copy is a new CutView that shares the same Bitmap object rather than a copy of its
        // pixels.
        assertSame(base.bitmap, InsertBackgroundActivity.currentCutView.bitmap);
    }

    @Test
    public void aTouchSelectsTheViewUnderItAndDragsMoveTurnAndScale() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        CutView base = InsertBackgroundActivity.currentCutView;
        pick(editor, R.id.buttonSticker, 0);
        // The sticker sits in the middle of the photo; a touch on the photo beside it reaches the
        // photo, which becomes the selected view.
        float[] before = base.corners();
        // The press lands 5 px inside corner 0 and moves to +35,+25, a drag of 30 by 20 that must
        // shift corner 0 by 30,20.
        touch(editor, MotionEvent.ACTION_DOWN, before[0] + 5, before[1] + 5);
        assertSame(base, InsertBackgroundActivity.currentCutView);
        touch(editor, MotionEvent.ACTION_MOVE, before[0] + 35, before[1] + 25);
        touch(editor, MotionEvent.ACTION_UP, before[0] + 35, before[1] + 25);
        float[] moved = base.corners();
        assertEquals(before[0] + 30, moved[0], 0.01);
        assertEquals(before[1] + 20, moved[1], 0.01);
        // The handle dragged a quarter turn clockwise about the centre, twice as far out.
        float cx = (moved[0] + moved[4]) / 2, cy = (moved[1] + moved[5]) / 2;
        float dx = moved[4] - cx, dy = moved[5] - cy;
        touch(editor, MotionEvent.ACTION_DOWN, moved[4], moved[5]);
        // (cx - 2dy, cy + 2dx) is dx,dy turned 90 degrees clockwise on a screen whose y grows
        // downward, then doubled; for example, dx=100, dy=50 becomes -100,200.
        touch(editor, MotionEvent.ACTION_MOVE, cx - 2 * dy, cy + 2 * dx);
        float[] turned = base.corners();
        // The top edge, 200 wide and pointing right, now points down and is 400 long.
        assertEquals(0, turned[2] - turned[0], 0.5);
        assertEquals(400, turned[3] - turned[1], 0.5);
    }

    @Test
    public void theTextButtonOpensTheTextEditorAndItsImageIsAddedOnReturn() throws Exception {
        InsertBackgroundActivity editor = openEditor();
        // The click on buttonUndo starts EditTextActivity, which next(editor) returns.
        editor.findViewById(R.id.buttonUndo).performClick();
        EditTextActivity text = next(editor);
        ((EditText) text.findViewById(R.id.editText)).setText("Hello");
        text.findViewById(R.id.layoutButtonRotateRight90).performClick();
        waitFor(text::isFinishing);
        // Resuming the editor by hand plays the return to it, and the text image becomes the
        // second CutView on that resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        assertEquals(2, editor.cutViews.size());
        // The new bitmap is as wide as the text screen's captureLayout, so the captured layout is
        // the image that gets added.
        assertEquals(text.captureLayout.getWidth(), ((CutView) editor.cutViews.get(1)).bitmap.getWidth());
    }
}
