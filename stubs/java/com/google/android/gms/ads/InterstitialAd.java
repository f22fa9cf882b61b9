/*
 * Stand-in for Google Mobile Ads (not served): an interstitial that never loads. Each request is answered, on the
 * main thread, with onAdFailedToLoad(ERROR_CODE_NO_FILL), as the ad network answers when it has no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.answerNoFill(() -> listener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
