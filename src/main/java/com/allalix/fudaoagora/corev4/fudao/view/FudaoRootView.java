/*
 * Lays out children as a RelativeLayout and lets registered DragView entries be moved with a
 * ViewDragHelper. On each down it hit-tests the registered views to decide whether to intercept,
 * then captures the first DragView whose matchesView accepts the touched child. Movement is
 * clamped inside the layout using that DragView's offsets. On release, the final position becomes
 * margins so the next layout keeps the view there.
 */
package com.allalix.fudaoagora.corev4.fudao.view;

import android.content.Context;
import android.graphics.Rect;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FudaoRootView extends RelativeLayout {
    private final ViewDragHelper dragHelper;
    /**
     * Only views registered here can be captured; list order decides which one wins when several
     * match.
     */
    private List<DragView> dragViews;
    /**
     * 当前拖动的view
     **/
    private DragView draggingView;
    /**
     * Holds the decision made at the last ACTION_DOWN, which later events of the same gesture
     * reuse; a down with nothing registered leaves it unchanged.
     */
    private boolean intercepting = true;

    public FudaoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragViews = new ArrayList<>();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (draggingView == null) {
                    return left;
                }
                // The lower limit is padding plus the DragView's getLeft, and the upper limit
                // keeps getRight pixels from the far edge; for example, a width of 1000, a view of
                // 84 and getRight 0 give a maxLeft of 916.
                int minLeft = getPaddingLeft() + draggingView.getLeft();
                int maxLeft = getWidth() - draggingView.getView().getWidth() - draggingView.getRight();
                return Math.min(Math.max(left, minLeft), maxLeft);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if (draggingView == null) {
                    return top;
                }
                int minTop = getPaddingTop() + draggingView.getTop();
                int maxTop = getHeight() - draggingView.getView().getHeight() - draggingView.getBottom();
                return Math.min(Math.max(top, minTop), maxTop);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets the helper start drags on children that handle touches
                // themselves.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                if (draggingView == null) {
                    return;
                }
                if (releasedChild == draggingView.getView()) {
                    int[] position = new int[2];
                    draggingView.getView().getLocationInWindow(position);
                    int[] rootPosition = new int[2];
                    getLocationInWindow(rootPosition);
                    RelativeLayout.LayoutParams newParams = new LayoutParams(draggingView.getView().getWidth(), draggingView.getView().getHeight());
                    // Turns the window position into margins inside the padding so the next layout
                    // pass keeps the view where it was dropped. The new params carry only size and
                    // margins and replace any earlier rules.
                    newParams.leftMargin = position[0] - getPaddingLeft() - rootPosition[0];
                    newParams.topMargin = position[1] - getPaddingTop() - rootPosition[1];
                    draggingView.getView().setLayoutParams(newParams);
                }
            }

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                for (DragView dragView : dragViews) {
                    if (dragView.matchesView(child)) {
                        draggingView = dragView;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (DragView dragView : dragViews) {
                View view = dragView.getView();
                view.getHitRect(rect);
                // The hit rect is in this layout's coordinates, the same as the event's; a down
                // outside every registered view turns interception off for that gesture.
                intercepting = rect.contains((int) ev.getX(), (int) ev.getY());
                if (intercepting) {
                    break;
                }
            }
        }
        return intercepting && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumes so that the helper receives the whole gesture.
        return true;
    }

    /**
     * 移除可以接收拖动事件的 view
     */
    public void removeDragView(DragView view) {
        dragViews.remove(view);
    }

    /**
     * 添加可以接收拖动事件的 view
     * */
    public void addDragView(DragView view) {
        // Registering the same view again is ignored.
        if (!dragViews.contains(view)) {
            dragViews.add(view);
        }
    }
}
