/*
 * Reads and writes strings in one private preferences file; each getInstance call builds a new
 * wrapper over that same file, so values are shared.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's own SharedPreferences.
 */
public class AppPreferences {
	public final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
	}

	public static AppPreferences getInstance(Context context) {
		return new AppPreferences(context);
	}

	/**
	 * A key never written gives "".
	 */
	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background.
		preferences.edit().putString(key, value).apply();
	}
}
