/*
 * Tests the home screen. Start asks for an image, and, reached through openEditor, the picked
 * photo is written to disk as the editor's base image. My Creation and Back open their own
 * screens.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;

import brinofen.videobackgroundchanger.Activity.InsertBackgroundActivity;
import brinofen.videobackgroundchanger.Activity.My_Creation;
import brinofen.videobackgroundchanger.Splash.Back_Activity;
import brinofen.videobackgroundchanger.Splash.MainActivity;

public class MainActivityTest extends AppTest {
    @Test
    public void startWritesThePickedPhotoAsTheBaseImageAndOpensTheEditor() throws Exception {
        InsertBackgroundActivity editor = openEditor(Color.MAGENTA);
        // A 200-wide magenta file shows that temporary_new_cut_out_tai.png holds the picked photo,
        // and the editor opens with that photo as its one CutView.
        Bitmap base = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temporary_new_cut_out_tai.png");
        assertEquals(200, base.getWidth());
        assertEquals(Color.MAGENTA, base.getPixel(10, 10));
        assertEquals(1, editor.cutViews.size());
    }

    @Test
    public void startAsksForAnImage() {
        MainActivity main = start();
        main.findViewById(R.id.btnStart).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The intent is a GET_CONTENT request for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void myCreationAndBackOpenTheirScreens() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btnMyCreation).performClick();
        assertTrue(next(main) instanceof My_Creation);
        // Back starts Back_Activity and finishes the home screen.
        main.onBackPressed();
        assertEquals(Back_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
