package com.allalix.ui;

/** Scroll position changes of an {@link ObservableScrollView}. */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
