/*
 * Callback contract for scroll changes, handing over the ObservableScrollView and four int
 * positions.
 */
package com.eltefen.codebhak.selector;

public interface ScrollListener {
   void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
