/*
 * Stand-in for the ad SDK's banner view, which can't be had here: it takes the unit id, size and
 * request the screens give it and shows no ad, taking a banner's 50dp of height.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.fq;
import unnamed.gq;

public class AdView extends View {
    public String adUnitId;
    public gq adSize;
    public fq request;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(gq adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request; the stand-in only keeps it. */
    public void a(fq request) {
        this.request = request;
    }

    /** Destroys the ad. */
    public void a() {
        request = null;
    }

    /** Pauses the ad. */
    public void b() {
        paused = true;
    }

    /** Resumes the ad. */
    public void c() {
        paused = false;
    }
}
