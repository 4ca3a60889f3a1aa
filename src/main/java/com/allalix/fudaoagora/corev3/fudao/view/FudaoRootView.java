/*
 * Lets the user drag registered child views inside this RelativeLayout and keeps them where they
 * are dropped. On a touch down it intercepts only when the touch falls inside a registered view. A
 * ViewDragHelper then captures that child, records its DragView as activeDrag, and clamps the
 * movement with that DragView's offsets and extents. On release the position is written back as
 * margins, so later layouts keep the view there.
 */
package com.allalix.fudaoagora.corev3.fudao.view;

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

    /**
     * Set when a child is captured and never cleared on release or removal, so the clamps use the
     * last captured DragView.
     */
    private DragView activeDrag;
    private List<DragView> dragViews = new ArrayList<>();

    public FudaoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (null == activeDrag) {
                return left;
            }
            // Left is kept between the padding plus offsetX and the width minus the child width
            // minus getSize. With padding 10, offsetX 20, width 1000, child 200 and size 50, a
            // left of 800 becomes 750.
            final int dx1 = getPaddingLeft() + activeDrag.getOffsetX();
            final int dx2 = getWidth() - activeDrag.getView().getWidth()
                    - activeDrag.getSize();

            return Math.min(Math.max(left, dx1), dx2);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (null == activeDrag) {
                return top;
            }
            // Same clamp on the vertical axis, with getOffsetY and getExtent.
            final int dy1 = getPaddingTop() + activeDrag.getOffsetY();
            final int dy2 = getHeight() - activeDrag.getView().getHeight()
                    - activeDrag.getExtent();
            return Math.min(Math.max(top, dy1), dy2);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (null == activeDrag) return;
            if (releasedChild == activeDrag.getView()) {
                int [] viewLocation = new int[2];
                activeDrag.getView().getLocationInWindow(viewLocation);
                int[] parentViewLocation = new int[2];
                getLocationInWindow(parentViewLocation);


                //将View当前所在的位置写入Margin值，作为它新的布局位置
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activeDrag.getView().getWidth(),activeDrag.getView().getHeight());
                // Subtracting both window positions and the padding makes the margin relative to
                // the content area. A child at window x 340 in a parent at 100 with padding 10
                // gets 230.
                params.leftMargin = viewLocation[0] - getPaddingLeft() - parentViewLocation[0] ;
                params.topMargin = viewLocation[1] - getPaddingTop() - parentViewLocation[1];
                activeDrag.getView().setLayoutParams(params);
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The first registered DragView wrapping this child wins, and children that are not
            // registered are never dragged.
            for (DragView dragView : dragViews) {
                if (dragView.matchesView(child)) {
                    activeDrag = dragView;
                    return true;
                }
            }
            return false;
        }
    });

    private boolean intercepting = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            for (DragView view : dragViews) {
                view.getView().getHitRect(rect);
                // Set only on ACTION_DOWN and kept through the gesture; with no registered views
                // the old value stays.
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
        // Returning true keeps the whole gesture coming here, so the helper sees every move and
        // the release.
        return true;
    }

    public void removeDragView(DragView dragView) {
        dragViews.remove(dragView);
    }

    public void addDragView(DragView dragView) {
        // Duplicates, compared with equals, are ignored so a view is not registered twice.
        if (!dragViews.contains(dragView)) {
            dragViews.add(dragView);
        }
    }
}
