/*
 * Tracks how much of a view is on screen as the view tree scrolls and reports changes of level. On
 * each scroll, computeVisibleArea works out the visible percentage of the view and levelOf buckets
 * it into an AreaLevel. dispatchLevel then compares that with lastLevel and fires enter, exit or
 * hidden callbacks for moves between adjacent levels. The first scroll only records the starting
 * level, and attach and destroy add and remove the same ScrollListener instance.
 */
package com.raldador.templatesdk.inset;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.raldador.templatesdk.re.core.EvolutionLog;

public final class ExposureTracker implements InsetsHandler {

    public final View view;
    public final ExposureCallback callback;
    public final ScrollListener scrollListener;
    /**
     * True until the first scroll event, which sets the starting level without firing level
     * callbacks.
     */
    public boolean firstScroll = true;
    //最新区域变量level，初始化值是UNKNOWN
    public int lastLevel;
    //广告元素出现到屏幕的大小
    public float lastArea;


    public ExposureTracker(View view, ExposureCallback callback) {
        this.lastLevel = ExposureTracker.AreaLevel.UNKNOWN;
        this.view = view;
        this.callback = callback;
        this.scrollListener = new ScrollListener();
    }

    /**
     * Buckets the percentage: -1 (not visible) or 0 gives NONE, up to 50 gives LOW, up to 75 gives
     * MID, below 100 gives HIGH and exactly 100 gives FULL. Anything else, such as NaN when the
     * view has zero width and height, gives UNKNOWN. Example: 60 gives MID and 50 gives LOW. The
     * area computation may itself fire onAreaChanged.
     */
    public final int levelOf(View view, boolean flag) {
        float areaSize  = computeVisibleArea(view, flag);
        int lastLevel;
        if (areaSize != -1.0F && areaSize != 0.0F) {
            if (0.0F < areaSize && areaSize <= 50.0F) {
                lastLevel = 2;
            } else if (50.0F < areaSize && areaSize <= 75.0F) {
                lastLevel = 3;
            } else if (75.0F < areaSize && areaSize < 100.0F) {
                lastLevel = 4;
            } else if (areaSize == 100.0F) {
                lastLevel = 5;
            } else {
                EvolutionLog.error("unknown areaSize, areaSize = " + areaSize);
                lastLevel = ExposureTracker.AreaLevel.UNKNOWN;
            }
        } else {
            lastLevel = ExposureTracker.AreaLevel.NONE;
        }

        return lastLevel;
    }

    @Override
    public final void attach() {
        this.view.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
    }

    public interface ExposureCallback {
        void onAreaChanged(View view, float area);

        void onEnterMid(View view);

        void onEnterHigh(View view);

        void onEnterFull(View view);

        void onExitLow(View view);

        void onExitFull(View view);

        void onExitMid(View view);

        void onExitHigh(View view);

        void onHidden(View view);
    }

    /**
     * Callbacks fire only for moves between neighbouring levels (NONE and LOW, LOW and MID, MID
     * and HIGH, HIGH and FULL, in either direction) and for entering MID, HIGH or FULL from
     * UNKNOWN. Any other jump, such as LOW to FULL, is logged and produces no callback, yet
     * lastLevel still takes the new value.
     */
    public final void dispatchLevel(boolean flag) {
        int currentLevel = this.levelOf(this.view, flag);
        if (currentLevel != this.lastLevel) {
            switch(currentLevel) {
                // Example: scrolling the view from 40% to 60% visible moves LOW to MID and calls
                // onEnterMid; going back to 40% then calls onExitMid.
                case 1:
                    if (this.lastLevel == 2) {
                        this.callback.onExitLow(this.view);
                    } else {
                        EvolutionLog.error("001-skip n state");
                    }
                    break;
                case 2:
                    if (this.lastLevel == 1) {
                        this.callback.onHidden(this.view);
                    } else if (this.lastLevel == 3) {
                        this.callback.onExitMid(this.view);
                    } else {
                        EvolutionLog.error("002-skip n state");
                    }
                    break;
                case 3:
                    if (this.lastLevel == 2 || this.lastLevel == AreaLevel.UNKNOWN) {
                        this.callback.onEnterMid(this.view);
                    } else if (this.lastLevel == 4) {
                        this.callback.onExitHigh(this.view);
                    } else {
                        EvolutionLog.error("003-skip n state");
                    }
                    break;
                case 4:
                    if (this.lastLevel == 5) {
                        this.callback.onExitFull(this.view);
                    } else if (this.lastLevel == 3 || this.lastLevel == AreaLevel.UNKNOWN) {
                        this.callback.onEnterHigh(this.view);
                    } else {
                        EvolutionLog.error("004-skip n state");
                    }
                    break;
                case 5:
                    if (this.lastLevel == 4 || this.lastLevel ==AreaLevel.UNKNOWN) {
                        this.callback.onEnterFull(this.view);
                    } else {
                        EvolutionLog.error("005-skip n state");
                    }
                // An UNKNOWN current level fires nothing. The next update may then enter MID, HIGH
                // or FULL directly from UNKNOWN, while a move from UNKNOWN to NONE or LOW is only
                // logged.
                case 6:
            }
            this.lastLevel = currentLevel;
        }

    }

    /**
     * Returns the visible part of the view as a percentage of its full width times height, or -1
     * when getGlobalVisibleRect reports nothing visible. The visible rect is clamped between 0 and
     * the screen width and height from the display metrics before its area is taken. Example: a
     * 200x100 view whose visible rect spans x 0 to 200 and y 0 to 50 gives 10000 / 20000 x 100 =
     * 50.
     */
    public final float computeVisibleArea(View view, boolean flag) {
        int width = view.getWidth();
        int height = view.getHeight();
        float areaSize;
        int maxY;
        int maxX;
        int top;
        int left;
        Rect parentRect;
        Point maxPoint;

        Rect clipRect = new Rect();

        if (view.getGlobalVisibleRect(clipRect)) {
            int bottom = clipRect.top;
            top = clipRect.bottom;
            left = clipRect.left;
            int right = clipRect.right;
            parentRect = new Rect();
            maxPoint = new Point();
            view.getRootView().getWindowVisibleDisplayFrame(parentRect);
            DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
            maxY = metrics.heightPixels;
            maxX = metrics.widthPixels;
            maxPoint.set(maxX, maxY);
            int visibleLeft = Math.max(left, 0);
            int visibleRight = Math.min(right, maxPoint.x);
            int visibleTop = Math.max(bottom, 0);
            int visibleBottom = Math.min(top, maxPoint.y);
            top = Math.max(0, visibleLeft);
            left = Math.max(0, visibleTop);
            int i = Math.max(0, visibleRight - top);
            int j = Math.max(0, visibleBottom - left);
            float area = (float)(i * j);
            float sumArea = (float)(width * height);
            areaSize = area / sumArea * 100.0F;
            // With flag set, as on the scroll path, onAreaChanged fires only when the value moved
            // more than 5 points from the last reported one. Example: after 50, a reading of 53
            // stays silent, while 56 is reported and becomes the new reference. Without flag,
            // every call reports.
            if (flag) {
                if (Math.abs(this.lastArea - areaSize) > 5.0F) {
                    this.lastArea = areaSize;
                    this.callback.onAreaChanged(view, areaSize);
                }
            } else if (this.callback != null) {
                this.callback.onAreaChanged(view, areaSize);
            }


            return areaSize;
        } else {
            return -1.0F;
        }
    }

    @Override
    public final void destroy() {
        this.view.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
    }

    /**
     * Integer level constants; values returns a copy, so callers can't alter the shared array.
     */
    public static final class AreaLevel {
        public static final int NONE = 1;
        public static final int LOW = 2;
        public static final int MID = 3;
        public static final int HIGH = 4;
        public static final int FULL = 5;
        public static final int UNKNOWN = 6;
        private static final int[] LEVELS = new int[]{1, 2, 3, 4, 5, 6};

        public static int[] values() {
            return LEVELS.clone();
        }

        protected AreaLevel() {
        }

    }

    public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public final void onScrollChanged() {
            // lastLevel starts as UNKNOWN, but the first scroll replaces it with the measured
            // level, so a view already at MID on that first event produces no onEnterMid.
            if (ExposureTracker.this.firstScroll) {
                ExposureTracker.this.lastLevel = ExposureTracker.this.levelOf(ExposureTracker.this.view, true);
                ExposureTracker.this.firstScroll = false;
            } else {
                ExposureTracker.this.dispatchLevel(true);
            }

        }
    }

}
