/*
 * Stand-in for the ad SDK's web view controller that UrlFetchTask serves: it holds the web view,
 * the pending fetch and its result, and builds the URL to load from them.
 */
package unnamed;

import android.webkit.WebView;

import java.util.concurrent.Future;

public final class AdWebController {
    public final WebView webView;
    public final Future<FetchResult> resultFuture;
    public final String baseUrl;
    public FetchResult result;

    public AdWebController(WebView webView, Future<FetchResult> resultFuture, String baseUrl) {
        this.webView = webView;
        this.resultFuture = resultFuture;
        this.baseUrl = baseUrl;
    }

    public static void setResult(AdWebController controller, FetchResult result) {
        controller.result = result;
    }

    public static Future<FetchResult> getResultFuture(AdWebController controller) {
        return controller.resultFuture;
    }

    public static WebView getWebView(AdWebController controller) {
        return controller.webView;
    }

    /** The base URL, with the fetched query when a result came. */
    public String buildUrl() {
        return result == null ? baseUrl : baseUrl + "?" + result.query;
    }
}
