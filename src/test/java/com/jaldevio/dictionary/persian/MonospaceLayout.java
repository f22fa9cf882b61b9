package com.jaldevio.dictionary.persian;

import android.text.Layout;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Text hit-testing as a phone does it, for a font whose characters are all CHARACTER pixels wide: Robolectric's legacy
 * graphics measure no text runs, so a touch would always land on the line's first character.
 */
@Implements(Layout.class)
public class MonospaceLayout {
    static final int CHARACTER = 10;

    @RealObject
    private Layout layout;

    @Implementation
    protected int getOffsetForHorizontal(int line, float horizontal) {
        // Each CHARACTER pixels advance one character, clamped to the line's last character. For a
        // line starting at 0, x = 35 gives offset 3, and a touch past the end gives getLineEnd -
        // 1.
        return Math.min(layout.getLineStart(line) + (int) (horizontal / CHARACTER), layout.getLineEnd(line) - 1);
    }
}
