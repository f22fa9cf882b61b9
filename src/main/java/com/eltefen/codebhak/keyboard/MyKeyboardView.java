package com.eltefen.codebhak.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The dictionary keyboard's view: a KeyboardView whose special key (the layout toggle) can show the label of the
 * layout that it switches to.
 */
public class MyKeyboardView extends KeyboardView {

    public interface KeyActionListener extends KeyboardView.OnKeyboardActionListener {
    }

    public static class SpecKey {

        /**
         * This is compared only with each key's first code.
         */
        final int code;
        final String label;

        public SpecKey(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Labels the key that has the special key's code; null leaves the keys as the layout gives them.
     */
    public void setSpecKey(SpecKey specKey) {
        // With no keyboard attached there are no keys to label, so nothing happens.
        if (specKey == null || getKeyboard() == null) {
            return;
        }
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            // Every key whose primary code matches is relabelled, not just the first.
            if (key.codes[0] == specKey.code) {
                key.label = specKey.label;
            }
        }
        // Keys are drawn from a cached buffer, so new labels show only after a full redraw.
        invalidateAllKeys();
    }
}
