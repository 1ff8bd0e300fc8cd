/*
 * Stand-in for the ad SDK's banner size: an adaptive banner as wide as asked, in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public final int width;

    public AdSize(int width) {
        this.width = width;
    }

    /** The adaptive banner size for the current orientation at the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
