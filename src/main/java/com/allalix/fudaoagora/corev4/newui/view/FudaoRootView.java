/*
 * Hosts children that can be dragged inside the layout with a ViewDragHelper, whose callback reads
 * the registered DragView list and the current drag target. Each touch first goes through
 * onInterceptTouchEvent. That method lets visible pass-through views and the intercept view keep
 * their events, and otherwise intercepts only when the pointer is over a registered drag view and
 * the helper agrees. onTouchEvent then hands events to the intercept listener or to the helper.
 * When a drag ends, the child's window position is written back as margins so the next layout
 * keeps it where it was dropped.
 */
package com.allalix.fudaoagora.corev4.newui.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FudaoRootView extends RelativeLayout {

    private List<DragView> dragViews = new ArrayList<>();

    /**
     * Set by tryCaptureView and read by the clamp and release callbacks. It keeps pointing at the
     * last captured DragView after that drag ends.
     */
    private DragView dragTarget;

    private List<View> passThroughViews = new ArrayList<>();

    private Rect hitRect = new Rect();
    private Rect tempRect = new Rect();

    /**
     * Keeps its last value between events, so with no registered drag views it stays at its
     * initial true.
     */
    private boolean intercepting = true;

    private View interceptView;

    private InterceptListener interceptListener;
    private final ViewDragHelper dragHelper
            = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (dragTarget == null) {
                return left;
            }
            // Example: in a 1000 px wide parent with zero left padding, a 200 px view and insets
            // left 10 and right 20 can move only between 10 and 780.
            final int leftBound = getPaddingLeft() + dragTarget.getLeft();
            final int rightBound = getWidth() - dragTarget.getView().getWidth()
                    - dragTarget.getRight();
            return Math.min(Math.max(left, leftBound), rightBound);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (dragTarget == null) {
                return top;
            }
            final int topBound = getPaddingTop() + dragTarget.getTop();
            final int bottomBound = getHeight() - dragTarget.getView().getHeight()
                    - dragTarget.getBottom();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Returning a positive range lets the helper start a drag even when the child itself
            // handles the touch.
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (dragTarget == null) {
                return;
            }
            if (releasedChild == dragTarget.getView()) {
                final int[] location = new int[2];
                dragTarget.getView().getLocationInWindow(location);
                final int[] rootLocation = new int[2];
                getLocationInWindow(rootLocation);
                LayoutParams layoutParams = new LayoutParams(dragTarget.getView().getWidth(),
                        dragTarget.getView().getHeight());

                // Window coordinates of the child minus those of this layout and its padding give
                // the offset inside the content area. Example: a child at x 150 in a root at x 100
                // with padding 10 gets leftMargin 40.
                layoutParams.leftMargin = location[0] - getPaddingLeft() - rootLocation[0];
                layoutParams.topMargin = location[1] - getPaddingTop() - rootLocation[1];
                // These fresh params carry no earlier layout rules, so the view is placed only by
                // the margins and its current pixel size.
                dragTarget.getView().setLayoutParams(layoutParams);
            }

        }

        @Override
        public int getOrderedChildIndex(int index) {
            // The helper checks children from the top of the stack down. This skips hidden
            // children and returns the nearest lower visible index, falling back to the default
            // when none is visible.
            for (int i=index;i>=0;i--) {
                View view = getChildAt(i);
                if (view != null) {
                    if (view.getVisibility() != VISIBLE) {
                        continue;
                    } else {
                        return i;
                    }
                }
            }
            return super.getOrderedChildIndex(index);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            Iterator<DragView> iterator = dragViews.iterator();
            while (iterator.hasNext()) {
                DragView dragView = iterator.next();
                if (dragView.ownsView(child)) {
                    // The capture sets the shared drag target that the clamp and release callbacks
                    // rely on.
                    dragTarget = dragView;
                    return true;
                }
            }
            return false;
        }
    });

    public FudaoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        // A visible pass-through view under the pointer gets the event through normal dispatch,
        // ahead of every other check below.
        for (View view : passThroughViews) {
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                if (view.getVisibility() == VISIBLE) {
                    return super.onInterceptTouchEvent(ev);
                }
            }
        }
        // While an intercept view is set, a down event outside it is taken by this layout so
        // onTouchEvent can forward the gesture to the listener. A down event inside it is left to
        // the child.
        if (interceptView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                interceptView.getHitRect(tempRect);
                if (tempRect.contains(x, y)) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return true;
                }
            }
        }
        for (DragView dragView : dragViews) {
            dragView.getView().getHitRect(tempRect);
            // Stops at the first drag view containing the point. With none containing it, the flag
            // ends up false.
            intercepting = tempRect.contains((int) ev.getX(), (int) ev.getY());
            if (intercepting) {
                break;
            }
        }

        // Even over a drag view, interception waits until ViewDragHelper detects a drag, so taps
        // still reach the child.
        return intercepting && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With both an intercept view and a listener set, every event goes to the listener and the
        // drag helper is not fed. A null listener falls through to dragging.
        if (interceptView != null) {
            if (interceptListener != null) {
                interceptListener.onIntercept(ev);
                return true;
            }
        }
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    public void removeDragView(DragView dragView) {
        dragViews.remove(dragView);
    }
    /**
     * Adding the same DragView twice has no effect.
     */
    public void addDragView(DragView dragView) {
        if (!dragViews.contains(dragView)) {
            dragViews.add(dragView);
        }

    }
    /**
     * Both values are kept until clearInterceptView is called or this method is called again.
     */
    public void setInterceptView(View view, InterceptListener listener) {
        interceptView = view;
        interceptListener = listener;
    }

    public void clearInterceptView() {
        interceptView = null;
        interceptListener = null;
    }

    public void addPassThroughView(View view) {
        if (!passThroughViews.contains(view)) {
            passThroughViews.add(view);
        }
    }

    public interface InterceptListener {
        void onIntercept(MotionEvent motionEvent);
    }
}
