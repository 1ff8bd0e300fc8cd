/*
 * Keeps one shared ffmpeg runner, set by init, that other code calls through the static instance.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

/**
 * Holds the ffmpeg runner and installs its binary for this device.
 */
public class FfmpegLoader {
	public static FFmpeg instance;

	public static void init(Context context) {
		instance = FFmpeg.getInstance(context);
		try {
			instance.loadBinary(new LoadBinaryResponseHandler());
		} catch(FFmpegNotSupportedException e) {
			Log.e("FfmpegLoader", "ffmpeg is not supported on this device", e);
		}
	}
}
