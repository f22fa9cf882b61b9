/*
 * Stand-in for Google Mobile Ads (not served): a banner view that loads no ad and so stays empty; its listener
 * hears onAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // No ad unit or size check here, unlike the SDK, which throws when either is unset.
        request.answerNoFill(() -> listener);
    }
}
