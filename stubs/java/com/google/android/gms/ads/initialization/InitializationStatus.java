/*
 * Stand-in for the ad SDK's start-up status, which carries nothing here.
 */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
