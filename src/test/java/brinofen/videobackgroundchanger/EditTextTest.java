/*
 * Tests the text editor screen by driving its real views: typing, the font row, four seek bars,
 * two colour pickers, the gravity dialog and save. Dialog buttons post their work, so tests idle
 * the main looper before checking. Save writes its image off the main thread, so that test waits
 * for the screen to finish before reading the file.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import brinofen.videobackgroundchanger.Activity.EditTextActivity;
import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;

public class EditTextTest extends AppTest {
    static EditTextActivity open() {
        return Robolectric.buildActivity(EditTextActivity.class).setup().get();
    }

    @Test
    public void typedTextShowsInThePreview() {
        EditTextActivity screen = open();
        ((EditText) screen.findViewById(R.id.editText)).setText("Hello there");
        assertEquals("Hello there", screen.textView.getText().toString());
    }

    @Test
    public void everyFontLoads() {
        EditTextActivity screen = open();
        // The font list's first child holds one view per font.
        ViewGroup fonts = (ViewGroup) screen.fontListView.getChildAt(0);
        assertEquals(15, fonts.getChildCount());
        // Runs from the last font down, so each click picks a font other than the one just set;
        // assertNotSame then needs a new Typeface each time.
        for (int i = 14; i >= 0; i--) {
            Typeface before = screen.textView.getTypeface();
            fonts.getChildAt(i).performClick();
            assertNotSame(before, screen.textView.getTypeface());
        }
    }

    @Test
    public void theBarsSetSizeShadowRadiusAndOffsets() {
        EditTextActivity screen = open();
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.seekBar1)).setProgress(7);
        ((SeekBar) screen.findViewById(R.id.seekBar2)).setProgress(3);
        ((SeekBar) screen.findViewById(R.id.seekBar3)).setProgress(27);
        // Size is set in sp, so 40 becomes 40 times the scaled density in pixels.
        assertEquals(40 * screen.getResources().getDisplayMetrics().scaledDensity, screen.textView.getTextSize(), 0.01);
        assertEquals(7, screen.textView.getShadowRadius(), 0);
        // Both offsets fit progress minus 15: 3 gives -12 and 27 gives 12.
        assertEquals(-12, screen.textView.getShadowDy(), 0);
        assertEquals(12, screen.textView.getShadowDx(), 0);
    }

    /** Drags the open colour picker's hue bar to the given height fraction, then presses OK. */
    static int pickHue(float fraction) {
        // Idling lets the picker dialog finish showing and laying out before it is touched.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        long now = SystemClock.uptimeMillis();
        // A touch at height fraction f of the hue bar selects a hue from that height; x = 5 only
        // needs to fall inside the bar.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, hue.getMeasuredHeight() * fraction, 0));
        // Read from the new-colour swatch, which shows the choice before OK is pressed.
        int chosen = ((android.graphics.drawable.ColorDrawable) picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return chosen;
    }

    @Test
    public void thePickersSetTheShadowAndTextColoursOnOk() {
        EditTextActivity screen = open();
        // This button opens the shadow colour picker; the colour reaches the shadow only on OK.
        screen.findViewById(R.id.layoutButtonRotateLeft).performClick();
        int shadow = pickHue(0.5f);
        // Shows the shadow pick did not also change the text colour.
        assertNotEquals(screen.textView.getCurrentTextColor(), shadow);
        assertEquals(shadow, screen.textView.getShadowColor());
        // This button opens the text colour picker; a different hue keeps the two colours apart.
        screen.findViewById(R.id.layoutButtonRotateLeft90).performClick();
        int text = pickHue(0.25f);
        assertNotEquals(shadow, text);
        assertEquals(text, screen.textView.getCurrentTextColor());
    }

    @Test
    public void theGravityDialogSetsRightCentreAndLeft() {
        EditTextActivity screen = open();
        // Each row pairs a dialog button with the horizontal gravity it should set.
        int[][] buttons = {{DialogInterface.BUTTON_POSITIVE, Gravity.RIGHT}, {DialogInterface.BUTTON_NEGATIVE, Gravity.CENTER_HORIZONTAL}, {DialogInterface.BUTTON_NEUTRAL, Gravity.LEFT}};
        for (int[] button : buttons) {
            screen.findViewById(R.id.layoutButtonRotateRight).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(button[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The mask drops the vertical bits, so only the horizontal choice is compared.
            assertEquals(button[1], screen.textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void saveWritesTheTextImageRaisesThePendingCutOutAndCloses() throws Exception {
        // The flag is static and survives between tests, so it is cleared before the save.
        InsertBackgroundActivity.pendingCutOut = false;
        EditTextActivity screen = open();
        screen.inputEditText.setText("Save me");
        shadowOf(Looper.getMainLooper()).idle();
        // This button saves; the flag is raised at once, while the file is written before the
        // screen finishes.
        screen.findViewById(R.id.layoutButtonRotateRight90).performClick();
        assertTrue(InsertBackgroundActivity.pendingCutOut);
        waitFor(screen::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_text_tai.png");
        int drawn = 0;
        // Counts pixels in the exact text colour; more than 50 shows the text was drawn into the
        // saved image.
        for (int x = 0; x < saved.getWidth(); x++)
            for (int y = 0; y < saved.getHeight(); y++)
                if (saved.getPixel(x, y) == screen.textView.getCurrentTextColor()) drawn++;
        assertTrue(drawn > 50);
    }
}
