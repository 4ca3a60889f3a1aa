package com.allalix.ui.scrolllayout;

import android.view.View;

/**
 * Knows the scrolling view of the page currently shown under a {@link ScrollableLayout}'s header,
 * so the layout can tell whether that view is scrolled to its top.
 */
public class ScrollableHelper {

    /** A page whose scrolling view the layout watches. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /** A page that takes part in the layout's scrolling (the same contract as a container). */
    public interface ScrollLayoutListener extends ScrollableContainer {
    }

    private ScrollableContainer currentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        currentContainer = container;
    }

    public void setCurrentScrollable(ScrollableContainer container) {
        setCurrentScrollableContainer(container);
    }

    public void setScrollableContainer(ScrollableContainer container) {
        setCurrentScrollableContainer(container);
    }

    private View getScrollableView() {
        return currentContainer == null ? null : currentContainer.getScrollableView();
    }

    /** True when the page's scrolling view is at its top (or there is none). */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
