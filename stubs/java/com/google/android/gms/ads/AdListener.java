/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served): the ad callbacks.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
