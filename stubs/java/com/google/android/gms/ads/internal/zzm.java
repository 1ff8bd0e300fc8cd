/*
 * Stand-in for an ad SDK internal type that UrlFetchTask's second constructor takes and ignores.
 */
package com.google.android.gms.ads.internal;

public class zzm {
}
