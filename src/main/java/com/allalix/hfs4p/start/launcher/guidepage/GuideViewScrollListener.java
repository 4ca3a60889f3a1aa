/*
 * Callback types that SlideViewGroup looks for on its children with instanceof. They carry scroll
 * progress on every scroll change, slide events when a snap starts and swipe events when it
 * completes.
 */
package com.allalix.hfs4p.start.launcher.guidepage;

public class GuideViewScrollListener {
    public enum Direction {
        LEFT,
        RIGHT
    }

    public interface OnScrollProgressListener {
        void onScrollProgress(float progress, Direction direction);
    }

    public interface ScreenSwipeListener {
        void onScreenEntered(Direction direction);

        void onScreenExited(Direction direction);
    }

    public interface ScreenSlideListener {
        void onScreenEntered(Direction direction);

        void onScreenExited(Direction direction);
    }
}
