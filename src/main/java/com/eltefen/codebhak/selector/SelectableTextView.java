package com.eltefen.codebhak.selector;

import android.content.Context;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text can be selected by touch: the selection shows as a coloured span
 * (SpanSelection), a drag widens or narrows it, and each change of it is told to the
 * SelectionListener.
 */
public class SelectableTextView extends AppCompatTextView {

    private final SpanSelection selection = new SpanSelection();
    private int selectionColor;
    private SelectionListener selectionListener;

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The type is always forced to SPANNABLE so that selection spans can be attached to the
        // text.
        super.setText(text, BufferType.SPANNABLE);
    }

    public void setDefaultSelectionColor(int color) {
        selectionColor = color;
    }

    public void setOnSelectionChangedListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * The offset of the character at the point (x, y) of this view, or -1 where there is no text.
     */
    public int getPreciseOffset(int x, int y) {
        Layout layout = getLayout();
        if (layout == null || getText().length() == 0) {
            return -1;
        }
        // Touch points are view-relative; padding is taken off and scroll added to reach layout
        // coordinates.
        int line = layout.getLineForVertical(y - getTotalPaddingTop() + getScrollY());
        int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
        // Past the last character the layout can return the text length; with "abc" that is 3,
        // which becomes -1.
        return offset < getText().length() ? offset : -1;
    }

    public void showSelectionControls(int start, int end) {
        // The previous span is removed first, so only one selection shows at a time.
        selection.remove();
        selection.set(getText(), new BackgroundColorSpan(selectionColor), start, end);
        selection.select();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(start, end);
        }
    }

    /**
     * While a selection is shown, dragging the finger moves its nearer bound (start or end) to the
     * character under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a move while a non-empty selection is shown is taken; everything else gets the
        // normal handling.
        int offset = event.getActionMasked() != MotionEvent.ACTION_MOVE || selection.getStart() == selection.getEnd()
                ? -1 : getPreciseOffset((int) event.getX(), (int) event.getY());
        if (offset < 0) {
            return super.onTouchEvent(event);
        }
        // This keeps a scrolling parent from taking over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // A tie moves the end: with start 2, end 6 and offset 4, the end moves.
        if (Math.abs(offset - selection.getStart()) < Math.abs(offset - selection.getEnd())) {
            selection.setStart(offset);
        } else {
            selection.setEnd(offset);
        }
        selection.select();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selection.getStart(), selection.getEnd());
        }
        // The event is consumed, so the text view's own handling does not see the drag.
        return true;
    }

    public void hideCursor() {
        selection.remove();
        selection.clear();
    }
}
