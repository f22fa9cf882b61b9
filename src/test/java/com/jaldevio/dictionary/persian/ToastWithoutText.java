package com.jaldevio.dictionary.persian;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Robolectric's toast fails on a null text, which Android's shows as empty: the app makes its reused toast so. */
@Implements(Toast.class)
public class ToastWithoutText extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // A null text is passed on as empty, so code that builds its toast with no text runs here
        // as on a phone.
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
