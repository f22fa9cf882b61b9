/*
 * A ScrollView that, after the base class handles each scroll offset change, passes the new and
 * old offsets to every registered listener in order of registration.
 */
package com.eltefen.codebhak.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView
        extends ScrollView {

    /**
     * Created in both constructors, so adding works right after inflation; duplicates are allowed
     * and listeners cannot be removed.
     */
    private ArrayList<ScrollListener> scrollListeners;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initListeners();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners();
    }

    private void initListeners() {
        scrollListeners = new ArrayList<>(2);
    }

    public void addOnScrollChangedListener(ScrollListener onScrollListener) {
        scrollListeners.add(onScrollListener);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        for (ScrollListener scrollListener : scrollListeners) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
