/*
 * Stand-in for Google Mobile Ads (not served): an ad request; no ad is chosen, so its keywords are not kept.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** The ad network's answer when it has no ad, told on the main thread to the listener set by then. */
    void answerNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read when the post runs, so one set after loadAd still hears.
            AdListener told = listener.get();
            if (told != null) {
                told.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {

        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
