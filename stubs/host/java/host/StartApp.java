/*
 * The app's start on this machine: it starts the more-apps stand-in, launches MainActivity under
 * Robolectric (the app's host here) and saves a picture of the screen as target/start.png.
 * The README's start command runs it.
 */
package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import brinofen.videobackgroundchanger.Splash.MainActivity;
import unnamed.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.prepare();
        MoreAppsServer server = new MoreAppsServer();
        ApiClient.baseUrl = server.url();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
        System.out.println("MainActivity started; its screen is in target/start.png");
    }
}
