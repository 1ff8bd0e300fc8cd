package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AppUtils {
	public static String appName = "Video Background Changer";
	/**
	 * The package name, sent as app_id when the more-apps list is fetched.
	 */
	public static String appId = "brinofen.videobackgroundchanger";
	/**
	 * Follows "Created By : " in the share text.
	 */
	public static String createdBy = "https://play.google.com/store/apps/details?id=" + appId;
	/**
	 * The folder the export writes its videos into.
	 */
	public static String videoFolder = Environment.getExternalStorageDirectory() + "/VideoBackgroundChanger";

	/**
	 * Full paths of the .mp4 files in the folder, sorted by name so that a position means the same
	 * file each time the list is read. A missing folder gives an empty list.
	 */
	public static ArrayList<String> getVideoFiles(String folder) {
		ArrayList<String> videos = new ArrayList<>();
		File[] files = new File(folder).listFiles();
		if(files == null) return videos;
		Arrays.sort(files);
		for(File file : files) {
			if(file.isFile() && file.getName().endsWith(".mp4")) videos.add(file.getAbsolutePath());
		}
		return videos;
	}

	/**
	 * The text between the first open mark and the next close mark after it, or null when either
	 * is missing.
	 */
	public static String substringBetween(String text, String open, String close) {
		int start = text.indexOf(open);
		if(start < 0) return null;
		start += open.length();
		int end = text.indexOf(close, start);
		return end < 0 ? null : text.substring(start, end);
	}

	/**
	 * Milliseconds as m:ss, or h:mm:ss from one hour on: 65000 gives "1:05".
	 */
	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		if(hours > 0) return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
