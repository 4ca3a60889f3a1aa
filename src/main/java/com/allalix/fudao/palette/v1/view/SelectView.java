/*
 * Provides a full-size overlay holding a rectangular selection that can be moved by dragging
 * inside it or resized by any of its four corners, plus a toolbar view from a subclass. The
 * constructor obtains the toolbar and both paints from abstract hooks, so that subclass code runs
 * before the subclass's own field initializers and constructor body. onTouchEvent picks a drag
 * state on ACTION_DOWN and applies it on each ACTION_MOVE, keeping the area within the view and
 * above minWidth by minHeight, then has the subclass reposition the toolbar. onDraw paints the
 * frame and corner handles.
 */
package com.allalix.fudao.palette.v1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SelectView extends FrameLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_DRAG_LEFT_TOP = 1;
    private static final int STATE_DRAG_RIGHT_TOP = 2;
    private static final int STATE_DRAG_LEFT_BOTTOM = 3;
    private static final int STATE_DRAG_RIGHT_BOTTOM = 4;
    private static final int STATE_MOVE = 5;
    private static final int STATE_OUTSIDE = 6;
    /**
     * Half the side of the square hit zone around each corner, in pixels.
     */
    private static final int TOUCH_RADIUS = 30;
    /**
     * Subclasses read and rewrite this directly; coordinates are this view's pixels.
     */
    protected final RectF selectArea = new RectF();
    /**
     * Cleared by the first onMeasure pass; onLayout only sets the area while it is still true.
     */
    private boolean needsLayout = true;
    private View toolbarView;
    private Paint dragPointPaint;
    private Paint selectAreaPaint;
    private int dragState = STATE_NONE;
    /**
     * Starting minimums, used by the generated initial area; setMinSize replaces them when a
     * corner is grabbed.
     */
    private int minWidth = 200;
    private int minHeight = 70;
    /**
     * Own copy of the constructor rect, which clampSelectArea edits in place.
     */
    private Rect initialRect;
    private float lastTouchX;
    private float lastTouchY;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, Rect rect) {
        super(context);
        if (rect != null) {
            initialRect = new Rect(rect);
        }
        initViews();
    }

    private void initViews() {
        // The hooks run during construction, before any subclass field has been initialised.
        toolbarView = createToolbarView();
        addView(toolbarView);
        dragPointPaint = createDragPointPaint();
        selectAreaPaint = createSelectAreaPaint();
        // A ViewGroup skips onDraw by default; without this the frame and handles would never
        // appear.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsLayout) {
            float centerX = getWidth() * 1.0f / 2;
            float centerY = getHeight() * 1.0f / 2;
            float stepY = getHeight() * 1.0f / 5;
            float stepX = getWidth() * 1.0f / 5;
            // With no initial rect, the area is centred and spans 2/5 of each dimension, widened
            // to the minimum when smaller. A 1000x500 view gives (300,150)-(700,350); a 400x150
            // view gives left 120, right 320, top 45, bottom 115.
            if (initialRect == null) {
                float left2 = centerX - stepX;
                float top2 = centerY - stepY;
                float
                        right2 = stepX * 2 < minWidth ? left2 + minWidth : centerX + stepX;
                float
                        bottom2 = stepY * 2 < minHeight ? top2 + minHeight : centerY + stepY;
                selectArea.set(left2, top2, right2, bottom2);
            } else {
                // Clamping happens before the copy, so the area starts inside the view.
                clampSelectArea();
                selectArea.set(initialRect);
            }
        }
    }

    private void clampSelectArea() {
        // Left and top at or below 0 become 1; right and bottom are capped at the view's width and
        // height.
        initialRect.left = initialRect.left <= 0 ? 1 : initialRect.left;
        initialRect.top = initialRect.top > 0 ? initialRect.top : 1;
        initialRect.right = initialRect.right > getWidth() ? getWidth() : initialRect.right;
        initialRect.bottom = initialRect.bottom > getHeight() ? getHeight() : initialRect.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsLayout) {
            if (toolbarView != null) {
                // Lays the toolbar out at its current bounds so updateToolbarLayout can read and
                // change its layout params.
                toolbarView.layout(toolbarView.getLeft(), toolbarView.getTop()
                        , toolbarView.getRight(), toolbarView.getBottom());
            }
            updateToolbarLayout();
            needsLayout = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(selectArea, selectAreaPaint);
        // Each handle is a 10 by 10 square centred on a corner.
        canvas.drawRect(selectArea.left - 5, selectArea.top - 5, selectArea.left + 5
                , selectArea.top + 5, dragPointPaint);
        canvas.drawRect(selectArea.right - 5, selectArea.top - 5, selectArea.right + 5
                , selectArea.top + 5, dragPointPaint);
        canvas.drawRect(selectArea.left - 5, selectArea.bottom - 5, selectArea.left + 5
                , selectArea.bottom + 5, dragPointPaint);
        canvas.drawRect(selectArea.right - 5, selectArea.bottom - 5, selectArea.right + 5
                , selectArea.bottom + 5, dragPointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested top-left, top-right, bottom-left, bottom-right, so when
                // several lie within 30 px of the touch the earlier one wins. Inside the area
                // means move; anywhere else is STATE_OUTSIDE, which later moves ignore.
                if (isPointNear(x, y, selectArea.left, selectArea.top, TOUCH_RADIUS)) {
                    dragState = STATE_DRAG_LEFT_TOP;
                } else if (isPointNear(x, y, selectArea.right, selectArea.top, TOUCH_RADIUS)) {
                    dragState = STATE_DRAG_RIGHT_TOP;
                } else if (isPointNear(x, y, selectArea.left, selectArea.bottom, TOUCH_RADIUS)) {
                    dragState = STATE_DRAG_LEFT_BOTTOM;
                } else if (isPointNear(x, y, selectArea.right, selectArea.bottom, TOUCH_RADIUS)) {
                    dragState = STATE_DRAG_RIGHT_BOTTOM;
                } else if (selectArea.contains(x, y)) {
                    dragState = STATE_MOVE;
                } else {
                    dragState = STATE_OUTSIDE;
                }
                lastTouchX = x;
                lastTouchY = y;
                if (dragState != STATE_MOVE && dragState != STATE_OUTSIDE) {
                    // While resizing, the area may not shrink below the toolbar width plus 50 px,
                    // or twice the toolbar height.
                    setMinSize(toolbarView.getWidth() + 50, toolbarView.getHeight() * 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragState) {
                    case STATE_DRAG_LEFT_TOP:
                        dragLeftTop(x, y);
                        break;
                    case STATE_DRAG_RIGHT_TOP:
                        dragRightTop(x, y);
                        break;
                    case STATE_DRAG_LEFT_BOTTOM:
                        dragLeftBottom(x, y);
                        break;
                    case STATE_DRAG_RIGHT_BOTTOM:
                        dragRightBottom(x, y);
                        break;
                    case STATE_MOVE:
                        moveSelectArea(x, y);
                        break;
                    default:
                        break;
                }
                // Runs on every move, even in the outside state, so the toolbar stays attached to
                // the area.
                updateToolbarLayout();
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        invalidate();
        // Every event reaching this handler is consumed, including touches outside the area.
        return true;
    }

    protected void setMinSize(int minWidth, int minHeight) {
        this.minHeight = minHeight;
        this.minWidth = minWidth;
    }

    private void moveSelectArea(float x, float y) {
        // The 3 px tolerance lets an area just under the minimum still move. The offset is clipped
        // to the view, so pushing past an edge trims the area. Example with minWidth 200: left 10,
        // right 210 moved 30 px left becomes left 0, right 180.
        if (selectArea.width() + 3 >= minWidth && selectArea.height() + 3 >= minHeight) {
            selectArea.offset(x - lastTouchX, y - lastTouchY);
            selectArea.intersect(0, 0, getWidth(), getHeight());
        } else {
            // An area below the minimum is not moved. If it touches an edge, it is rebuilt at
            // minimum size against that edge; the example above becomes left 1, right 201 on the
            // next move.
            if (selectArea.left <= 0) {
                selectArea.left = 1;
                selectArea.right = minWidth * 1.0f + 1;
            }
            if (selectArea.top <= 0) {
                selectArea.top = 1;
                selectArea.bottom = minHeight * 1.0f + 1;
            }
            if (selectArea.right >= getWidth()) {
                selectArea.right = getWidth();
                selectArea.left = (getWidth() - minWidth * 1.0f - 1);
            }
            if (selectArea.bottom >= getHeight()) {
                selectArea.bottom = getHeight();
                selectArea.top = (getHeight() - minHeight * 1.0f - 1);
            }
        }
    }

    /**
     * The touch point is clamped to at least 1 px from the top-left edges. Each edge moves only
     * while the size stays strictly above the minimum, so each axis is checked on its own.
     * Example: right 500, minWidth 200, x 320 leaves left unchanged because 180 is not above 200.
     */
    private void dragLeftTop(float x, float y) {
        if (x <= 0) {
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        if (selectArea.right - x > minWidth) {
            selectArea.left = x;
        }
        if (selectArea.bottom - y > minHeight) {
            selectArea.top = y;
        }
    }

    /**
     * Same rules as dragLeftTop, with x capped at the view width and the right edge moved instead
     * of the left.
     */
    private void dragRightTop(float x, float y) {
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y <= 0) {
            y = 1;
        }
        if (x - selectArea.left > minWidth) {
            selectArea.right = x;
        }
        if (selectArea.bottom - y > minHeight) {
            selectArea.top = y;
        }
    }

    /**
     * Same rules as dragLeftTop, with y capped at the view height and the bottom edge moved
     * instead of the top.
     */
    private void dragLeftBottom(float x, float y) {
        if (x <= 0) {
            x = 1;
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if (selectArea.right - x > minWidth) {
            selectArea.left = x;
        }
        if (y - selectArea.top > minHeight) {
            selectArea.bottom = y;
        }
    }

    /**
     * Both coordinates are capped at the view size; right and bottom move only while the size
     * stays above the minimum.
     */
    private void dragRightBottom(float x, float y) {
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if (x - selectArea.left > minWidth) {
            selectArea.right = x;
        }
        if (y - selectArea.top > minHeight) {
            selectArea.bottom = y;
        }
    }

    /**
     * Replace the hook-created paints; the change shows on the next draw.
     */
    public void setDragPointPaint(Paint p) {
        this.dragPointPaint = p;
    }

    public void setSelectAreaPaint(Paint paint) {
        this.selectAreaPaint = paint;
    }

    /**
     * The hit zone is an axis-aligned square of side 2 * radius with strict bounds, so a touch
     * exactly radius away misses.
     */
    private boolean isPointNear(float x, float y, float targetX, float targetY
            , float radius) {
        return x > targetX - radius && x < targetX + radius
                && y > targetY - radius && y < targetY + radius;
    }

    /**
     * Called once, from the constructor; the returned view is added as a child.
     */
    protected abstract View createToolbarView();

    protected abstract Paint createDragPointPaint();

    protected abstract Paint createSelectAreaPaint();

    protected abstract void onCloseRequested();

    /**
     * Called after the first measure and after every move; must only change the toolbar's layout
     * params, not selectArea.
     */
    protected abstract void updateToolbarLayout();
}
