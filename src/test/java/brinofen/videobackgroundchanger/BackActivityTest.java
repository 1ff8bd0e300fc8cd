/*
 * Tests the exit screen against a local server that replaces the more-apps address for each test.
 * The fetch runs on another thread, so open waits until the grid has its adapter and three cells.
 * The fetch time is kept in preferences, and saveFetchTime backdates or forwards it to test the
 * six-hour cache by counting server requests.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinofen.videobackgroundchanger.Splash.Back_Activity;
import brinofen.videobackgroundchanger.Splash.MainActivity;
import host.MoreAppsServer;
import unnamed.ApiClient;
import unnamed.AppPreferences;

public class BackActivityTest extends AppTest {
    MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        server = new MoreAppsServer();
        // Set before any screen opens, so every request in the test goes to this server.
        ApiClient.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static Back_Activity open() throws Exception {
        Back_Activity screen = Robolectric.buildActivity(Back_Activity.class).setup().get();
        // Three cells is what the test server's list fills.
        waitFor(() -> screen.appGrid.getAdapter() != null && screen.appGrid.getChildCount() == 3);
        return screen;
    }

    static void saveFetchTime(long millis) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication())
                .putString("time_of_get_app_EXIT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(millis)));
    }

    @Test
    public void aFirstOpenFetchesTheAppsAndTheGridShowsThem() throws Exception {
        Back_Activity screen = open();
        assertEquals(1, server.requests);
        View cell = screen.appGrid.getChildAt(1);
        assertEquals("Music Player", ((TextView) cell.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void theListIsCachedForSixHours() throws Exception {
        open();
        // 5 h 58 min 20 s old, inside six hours: the cached list is used and no request is made.
        saveFetchTime(System.currentTimeMillis() - 5 * 3600000L - 3500000L);
        open();
        assertEquals(1, server.requests);
        // Six hours and one second old: the list is fetched again.
        saveFetchTime(System.currentTimeMillis() - 6 * 3600000L - 1000);
        open();
        assertEquals(2, server.requests);
        // A time in the future is also treated as stale, so a third request is made.
        saveFetchTime(System.currentTimeMillis() + 2 * 3600000L);
        open();
        assertEquals(3, server.requests);
    }

    @Test
    public void aTapOpensTheAppsUrlOrSaysNothingCan() throws Exception {
        Back_Activity screen = open();
        // Position 2's app opens as a market link for its id.
        screen.appGrid.performItemClick(screen.appGrid.getChildAt(2), 2, 2);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=example.voicerecorder"), view.getData());
        // With checking on, starting an intent no activity can handle throws, which the screen
        // turns into the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.appGrid.performItemClick(screen.appGrid.getChildAt(0), 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogAndNoOpensTheHomeScreen() throws Exception {
        Back_Activity screen = open();
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(next(screen) instanceof MainActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyAnswerIsFetchedOnlyOnce() throws Exception {
        server.stop();
        server = new MoreAppsServer() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests++;
                // Status 200 with length -1 sends no body at all.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        };
        ApiClient.baseUrl = server.url();
        Back_Activity screen = Robolectric.buildActivity(Back_Activity.class).setup().get();
        waitFor(() -> screen.fetched);
        // Gives a retry time to happen; the count must still be one.
        Thread.sleep(500);
        assertEquals(1, server.requests);
    }
}
