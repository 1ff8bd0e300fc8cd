/*
 * Stand-in for the ad SDK's error log: it writes to the Android log.
 */
package unnamed;

import android.util.Log;

public final class ErrorLogger {
    public static void logError(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
