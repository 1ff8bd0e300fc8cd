/*
 * Tests separate pieces from the unnamed package. They cover ExpandedStateHelper's Bundle round
 * trip and the notice it sends to a CoordinatorLayout parent, and BackgroundApplier's window
 * background. They also cover UrlFetchTask, which waits on an AdWebController's future for a query
 * and then loads the page URL in its WebView. Panel and Parent are the smallest views these pieces
 * need, and Parent counts dispatchDependentViewsChanged calls instead of dispatching.
 */
package brinofen.videobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.CompletableFuture;

import unnamed.AdWebController;
import unnamed.BackgroundApplier;
import unnamed.ExpandableLayout;
import unnamed.ExpandedStateHelper;
import unnamed.FetchResult;
import unnamed.HostContainer;
import unnamed.UrlFetchTask;

public class LibraryPiecesTest extends AppTest {
    static class Panel extends View implements ExpandableLayout {
        Panel(Context context) {
            super(context);
        }
    }

    static class Parent extends CoordinatorLayout {
        /**
         * Counts dispatchDependentViewsChanged calls; the override does no dispatch of its own.
         */
        int notified;

        Parent(Context context) {
            super(context);
        }

        @Override
        public void dispatchDependentViewsChanged(View view) {
            notified++;
        }
    }

    @Test
    public void expandedStateRoundTripsAndOnlyAnExpandedOneNotifiesTheCoordinator() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Parent parent = new Parent(activity);
        Panel panel = new Panel(activity);
        parent.addView(panel);
        ExpandedStateHelper helper = new ExpandedStateHelper(panel);
        // Setting the flag and the hint and then saving send no notice, so the single notice
        // counted below comes from restoreState.
        helper.expanded = true;
        helper.setComponentIdHint(7);
        Bundle saved = helper.saveState();

        ExpandedStateHelper restored = new ExpandedStateHelper(panel);
        restored.restoreState(saved);
        assertTrue(restored.isExpanded());
        assertEquals(7, restored.getComponentIdHint());
        assertEquals(1, parent.notified);

        // An empty Bundle restores the defaults, false and 0, and a collapsed restore sends no
        // further notice, so the count stays at 1.
        restored.restoreState(new Bundle());
        assertFalse(restored.isExpanded());
        assertEquals(0, restored.getComponentIdHint());
        assertEquals(1, parent.notified);
    }

    @Test
    public void backgroundApplierSetsTheHostActivitysWindowBackground() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ColorDrawable drawable = new ColorDrawable(0xFF112233);
        // HostContainer wraps the activity, and run() puts the same drawable instance on its decor
        // view.
        new BackgroundApplier(new HostContainer(activity), drawable).run();
        assertSame(drawable, activity.getWindow().getDecorView().getBackground());
    }

    @Test
    public void urlFetchTaskStoresAResultThatArrivesInTimeAndLoadsTheBuiltUrl() throws Exception {
        WebView web = new WebView(Robolectric.setupActivity(Activity.class));
        CompletableFuture<FetchResult> fetch = new CompletableFuture<>();
        AdWebController controller = new AdWebController(web, fetch, "https://ads.test/page");
        new UrlFetchTask(controller).execute(new Void[0]);
        // The result arrives 300 ms after the task starts, inside the one-second wait that the
        // next test measures.
        Thread.sleep(300);
        fetch.complete(new FetchResult("q=1"));
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("q=1", controller.result.query);
        // With a result, the loaded URL is the base plus "?" and the query.
        assertEquals("https://ads.test/page?q=1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void urlFetchTaskStillLoadsTheUrlAfterOneSecondWithoutAResult() throws Exception {
        WebView web = new WebView(Robolectric.setupActivity(Activity.class));
        AdWebController controller = new AdWebController(web, new CompletableFuture<>(), "https://ads.test/page");
        long start = System.currentTimeMillis();
        new UrlFetchTask(controller).execute(new Void[0]);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The future never completes, so the load comes only after at least 1000 ms, with no
        // result kept and no query added.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertNull(controller.result);
        assertEquals("https://ads.test/page", shadowOf(web).getLastLoadedUrl());
    }
}
