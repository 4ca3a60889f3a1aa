/*
 * Groups the slide direction and the three callback interfaces that page views implement to hear
 * from SlideViewGroup. PageSlideCallback fires when a page scroll starts and PageSlideListener
 * fires when it ends; both have the same methods.
 */
package com.allalix.hfs.guidepage;

public class GuideViewScrollListener {

    public enum Direction {
        LEFT,
        RIGHT
    }

    public interface ScrollProgressListener {

        /**
         * If direction is left, the progress increases from 0 to 1
         */
        void onScrollProgress(float progress, Direction direction);

    }

    public interface PageSlideListener {

        void onSlideBegin(Direction directoin);

        void onSlideEnd(Direction directoin);

    }

    public interface PageSlideCallback {

        void onSlideBegin(Direction directoin);

        void onSlideEnd(Direction directoin);

    }

}
