/*
 * The host's part of running the app under Robolectric, shared by the start and the tests. The
 * device reports the x86 ABI, so FFmpegAndroid installs the x86 binary, which here is the
 * stand-in in stubs/assets; and what a new app process starts with is set again, since
 * Robolectric keeps static fields from one run to the next.
 *
 * FFmpeg's constructor clears the flags of the app's ApplicationInfo (it tests the debuggable
 * flag with &=). On a device the package manager keeps its own copy; Robolectric's reads that
 * object and would count the app as not installed. So the host makes the instance for this run
 * and puts the flags back.
 */
package host;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppUtils;

public class AppHost {
    public static void prepare() {
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86");
        Application app = RuntimeEnvironment.getApplication();
        int flags = app.getApplicationInfo().flags;
        ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
        FFmpeg.getInstance(app);
        app.getApplicationInfo().flags = flags;
        AppUtils.videoFolder = Environment.getExternalStorageDirectory() + "/VideoBackgroundChanger";
    }
}
