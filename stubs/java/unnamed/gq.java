/*
 * Stand-in for the ad SDK's banner size: an adaptive banner as wide as asked, in dp.
 */
package unnamed;

import android.content.Context;

public class gq {
    public final int width;

    public gq(int width) {
        this.width = width;
    }

    /** The adaptive banner size for the current orientation at the given width in dp. */
    public static gq b(Context context, int width) {
        return new gq(width);
    }
}
