/*
 * AsyncTask that waits in the background up to one second for the owner's result future, stores
 * the value on the owner and builds a URL, which the UI thread then loads into the owner's web
 * view.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.ads.internal.zzm;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class UrlFetchTask extends AsyncTask {
	public final AdWebController owner;

	public final String fetchInBackground(Void... voids) {
		try {
			AdWebController.setResult(this.owner, AdWebController.getResultFuture(this.owner).get(1000L, TimeUnit.MILLISECONDS));
		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			// If the wait is interrupted, fails or times out, the result is not stored and the URL
			// is still built.
			ErrorLogger.logError("", e);
		}

		return this.owner.buildUrl();
	}

	@Override
	public final Object doInBackground(Object[] arrObject) {
		return fetchInBackground((Void[])arrObject);
	}

	@Override
	public final void onPostExecute(Object object) {
		String string = (String)object;
		// Loading is skipped if the owner has no web view or no URL was built.
		if(AdWebController.getWebView(owner) != null && string != null) AdWebController.getWebView(owner).loadUrl(string);
	}

	public UrlFetchTask(AdWebController adWebController) {
		super();
		this.owner = adWebController;
	}

	public UrlFetchTask(AdWebController adWebController, zzm zzm) {
		this(adWebController);
	}
}
