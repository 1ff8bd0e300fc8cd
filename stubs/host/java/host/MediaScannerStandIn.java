/*
 * Stand-in for the device's media scanner, which Robolectric leaves silent: a scanned file is
 * answered at once with its file Uri, as the scanner answers with the Uri it indexed it under.
 * robolectric.properties installs it.
 */
package host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
        }
    }
}
