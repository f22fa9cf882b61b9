/*
 * A clickable span that draws its text in a fixed color without an underline and, when tapped,
 * hands the covered text to an OnSpanClickListener.
 */
package com.eltefen.codebhak.tesstwo;

import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SpanClickable extends ClickableSpan {
    private int color;
    public OnSpanClickListener listener;
    public SpanClickable(final int color, int adjustLeftMargin, int adjustRightMargin)
    {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if(widget instanceof TextView) {
            if(((TextView)widget).getText() instanceof Spanned) {
                Spanned spanned = (Spanned) ((TextView)widget).getText();
                // The bounds are read from the widget's text at click time, so the reported word
                // is whatever the span covers when it is tapped.
                int start = spanned.getSpanStart(this);
                int end = spanned.getSpanEnd(this);
                CharSequence word = spanned.subSequence(start, end);
                // Without a listener, a click is only logged.
                if(listener != null) listener.onSpanClick(word.toString());
                else Log.e("mylogs", "OnSpanClickListener is null");
            }
        }
    }
    public void setOnSpanClickListener(final OnSpanClickListener listener)
    {
        this.listener = listener;
    }
    public interface OnSpanClickListener
    {
        public void onSpanClick(final String word);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Applied each time the span is drawn: a solid fill in the constructor's color.
        ds.setStyle(Paint.Style.FILL);
        ds.setColor(color);
        ds.setUnderlineText(false);// set to false to remove underline
    }
}
