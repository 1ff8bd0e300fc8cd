package unnamed;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

/**
 * What FfmpegLoader.instance.execute reports to: onStart, onProgress with each output line,
 * onSuccess or onFailure, then onFinish.
 */
public class FfmpegCallback extends ExecuteBinaryResponseHandler {
}
