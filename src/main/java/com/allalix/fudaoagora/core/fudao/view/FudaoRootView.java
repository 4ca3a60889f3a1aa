/*
 * Lets registered children of this RelativeLayout be dragged with ViewDragHelper, keeping each one
 * inside the edge gaps of its DragView entry. On each ACTION_DOWN, onInterceptTouchEvent checks
 * whether the touch landed on any registered child and only then lets the helper intercept.
 * tryCaptureView stores the first matching entry as activeView, which the clamp and release
 * callbacks read. When a drag ends, the child's position is written back as margins so later
 * layouts keep it where it was dropped.
 */
package com.allalix.fudaoagora.core.fudao.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持子元素移动的根视图
 */

public class FudaoRootView extends RelativeLayout {
    /**
     * Order matters: the first entry whose matchesView accepts a child becomes activeView.
     */
    private List<DragView> dragViews;
    private DragView activeView;
    private final ViewDragHelper dragHelper;
    /**
     * This is set only on ACTION_DOWN and reused for the rest of the gesture; if dragViews is
     * empty the loop never runs and the previous value stays.
     */
    private boolean intercepting = true;

    public FudaoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragViews = new ArrayList<>();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Matching goes through DragView.matchesView, so a subclass such as ExpendDragView
                // can refuse a capture.
                for (DragView dragView : dragViews) {
                    if (dragView.matchesView(child)) {
                        activeView = dragView;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (activeView == null) {
                    return left;
                }
                // The child's left edge is kept between the left padding plus the entry's left gap
                // and the parent width minus the child width minus the right gap. With a parent of
                // 1080, a child of 84, gaps of 20 and 30 and no padding, the left edge stays
                // within 20..966; if the bounds cross, rightBound wins.
                final int leftBound = FudaoRootView.this.getPaddingLeft() + activeView.getLeft2();
                final int rightBound = FudaoRootView.this.getWidth() - activeView.getView().getWidth() - activeView.getRight();
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (activeView == null) {
                    return top;
                }
                // This mirrors the horizontal clamp, using the top padding and the entry's top and
                // bottom gaps.
                final int topBound = FudaoRootView.this.getPaddingTop() + activeView.getTop();
                final int bottomBound = FudaoRootView.this.getHeight() - activeView.getView().getHeight() - activeView.getBottom();
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range on each axis is what lets ViewDragHelper start a drag once the
                // touch moves past its slop.
                return FudaoRootView.this.getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return FudaoRootView.this.getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (activeView == null) {
                    return;
                }
                // The dropped position is turned into margins relative to the padded content area,
                // so the next layout pass keeps the child where it was released.
                if (releasedChild == activeView.getView()) {
                    // 拖动结束后按当前位置更新布局参数
                    // 获取view相对window的位置
                    int[] viewOutRect = new int[2];
                    activeView.getView().getLocationInWindow(viewOutRect);
                    // 获取FudaoRootView相对window的位置
                    int[] rootViewRect = new int[2];
                    FudaoRootView.this.getLocationInWindow(rootViewRect);
                    // 根据view相对window的位置重新设置布局情况
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(activeView.getView().getWidth(),
                            activeView.getView().getHeight());
                    // 根据view的位置和根布局的内边距设置margin
                    layoutParams.leftMargin = viewOutRect[0] - FudaoRootView.this.getPaddingLeft() - rootViewRect[0];
                    layoutParams.topMargin = viewOutRect[1] - FudaoRootView.this.getPaddingTop() - rootViewRect[1];
                    // The new params replace any earlier layout rules, leaving only the size and
                    // top-left margins. For example, a child at window x 300, with the root at
                    // window x 0 and 16 px of left padding, gets a leftMargin of 284.
                    activeView.getView().setLayoutParams(layoutParams);
                }
            }
        });
    }

    public void addDragView(DragView dragView) {
        // A repeated add is ignored, so one entry never appears twice in the capture search.
        if (!dragViews.contains(dragView)) {
            dragViews.add(dragView);
        }
    }

    public void removeDragView(DragView dragView) {
        dragViews.remove(dragView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Rect available = new Rect();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // getHitRect gives the child's rectangle in this layout's coordinates, the same space
            // as the event's x and y.
            for (DragView view : dragViews) {
                view.getView().getHitRect(available);
                intercepting = available.contains((int) event.getX(), (int) event.getY());
                if (intercepting) {
                    break;
                }
            }
        }
        // Even over a registered child, the helper intercepts only once it detects a drag, so
        // plain taps still reach the child.
        return intercepting && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper, and returning true keeps the rest of the gesture coming
        // here once it has been intercepted.
        dragHelper.processTouchEvent(event);
        return true;
    }
}
