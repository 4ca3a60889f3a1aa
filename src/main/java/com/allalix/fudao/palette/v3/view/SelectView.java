/*
 * Abstract FrameLayout that draws a resizable, movable selection rectangle with square handles on
 * its four corners and hosts an operation bar supplied by a subclass. A touch down picks a corner,
 * the interior or the outside; the following moves resize from that corner or drag the whole
 * rectangle, keeping it inside the view and above a minimum size, and each move asks the subclass
 * to reposition its bar. The subclass supplies the paints, the bar view and the bar placement, and
 * the factories run from the constructor. The rectangle starts from a given rect clamped to the
 * view, or centred.
 */
package com.allalix.fudao.palette.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 *
 * 图片画选中框，选中区域，不同类型的选中区域画不同的内容
 * 继承FrameLayout主要是为放置不同类型的选中区域不同的操作提示栏
 */
public abstract class SelectView extends FrameLayout {

    /**
     * Touch target chosen on ACTION_DOWN and kept for the following moves; STATE_NONE and
     * STATE_OUTSIDE leave the rectangle unchanged.
     */
    private final static int STATE_NONE = 0, STATE_TOP_LEFT = 1, STATE_TOP_RIGHT = 2,
            STATE_BOTTOM_LEFT = 3, STATE_BOTTOM_RIGHT = 4, STATE_MOVE = 5, STATE_OUTSIDE = 6;

    /**
     * Half-size in pixels of the square around each corner that counts as a hit.
     */
    private static final int TOUCH_TOLERANCE = 30;

    private Paint dragPointPaint;
    private Paint selectAreaPaint;

    /**
     * Shared with subclasses, which read it to place their bars and may overwrite it.
     */
    protected final RectF selectRect = new RectF();

    /**
     * Private copy of the constructor's rect, so clamping it leaves the caller's Rect unchanged.
     */
    private Rect initialRect;
    private int touchState;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Defaults are 200 by 70, replaced on every corner press by a size derived from the bar.
     */
    private int minWidth;
    private int minHeight;
    /**
     * Gates one-time setup in onLayout and onMeasure; onMeasure clears it after its first pass.
     */
    private boolean needsLayout;
    private View contentView;


    public SelectView(Context context) {
        this(context, null);
    }

    /**
     * init runs here, so the subclass factory methods execute before any subclass constructor body
     * or field initializer.
     */
    public SelectView(Context context, Rect rect) {

        super(context);
        needsLayout = true;
        touchState = STATE_NONE;
        minWidth = 200;
        minHeight = 70;
        if (rect != null) {
            initialRect = new Rect(rect);
        }
        init();
    }

    private boolean isNearPoint(float x, float y, float pointX, float pointY, float tolerance) {
        // Comparisons are strict: a point exactly tolerance away along either axis does not count
        // as a hit.
        if (x > pointX - tolerance && x < pointX + tolerance
                && y > pointY - tolerance && y < pointY + tolerance) {
            return true;
        }
        return false;
    }

    /**
     * 拖动左下角点，左和下发生变化
     */
    private void dragBottomLeft(float x, float y) {
        // Each drag method clamps the finger to the view, then moves an edge only if the new size
        // still exceeds the minimum; e.g. with right 500 and minWidth 200, x = 350 leaves left
        // unchanged because 150 is not more than 200.
        if (x <= 0) {
            x = 1;
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if (selectRect.right - x > minWidth) {
            selectRect.left = x;
        }
        if (y - selectRect.top > minHeight) {
            selectRect.bottom = y;
        }
    }

    /**
     * 拖动左上角点，左和上发生变化
     */
    private void dragTopLeft(float x, float y) {
        // Both coordinates are floored at 1, not 0.
        if (x <= 0) {
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        if (selectRect.right - x > minWidth) {
            selectRect.left = x;
        }
        if (selectRect.bottom - y > minHeight) {
            selectRect.top = y;
        }
    }

    /**
     * 拖动右下角点，右和下发生变化
     */
    private void dragBottomRight(float x, float y) {
        // Right and bottom are capped at the view size itself.
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if (x - selectRect.left > minWidth) {
            selectRect.right = x;
        }
        if (y - selectRect.top > minHeight) {
            selectRect.bottom = y;
        }
    }


    /**
     * 拖动右上角点，右和上发生变化
     */
    private void dragTopRight(float x, float y) {
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y <= 0) {
            y = 1;
        }
        if (x - selectRect.left > minWidth) {
            selectRect.right = x;
        }
        if (selectRect.bottom - y > minHeight) {
            selectRect.top = y;
        }
    }

    /**
     * 初始化选中区域
     */
    private void checkInitialRect() {
        // 做一下校验，防止越界
        if (initialRect.left <= 0) {
            // Left and top are raised to 1 and right and bottom capped at the view size, so the
            // view must already have its size.
            initialRect.left = 1;
        }
        if (initialRect.top <= 0) {
            initialRect.top = 1;
        }
        initialRect.right = initialRect.right > getWidth() ? getWidth() : initialRect.right;
        initialRect.bottom = initialRect.bottom > getHeight() ? getHeight() : initialRect.bottom;
    }

    /**
     * Called from the constructor, so the bar becomes the first child before any layout;
     * setWillNotDraw(false) is needed because a FrameLayout skips onDraw by default.
     */
    private void init() {
        contentView = createOperationView();

        addView(contentView);
        dragPointPaint = createDragPointPaint();
        selectAreaPaint = createSelectAreaPaint();
        setWillNotDraw(false);
    }

    /**
     * 最小允许的选中区域
     */
    protected void setMinSize(int minWidth, int minHeight) {
        this.minHeight = minHeight;
        this.minWidth = minWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画选中区域
        canvas.drawRect(selectRect, selectAreaPaint);
        // 画4个角
        canvas.drawRect(selectRect.left - 5, selectRect.top - 5, selectRect.left + 5, selectRect.top + 5, dragPointPaint);
        // Each handle is a 10 px square centred on its corner.
        canvas.drawRect(selectRect.right - 5, selectRect.top - 5, selectRect.right + 5, selectRect.top + 5, dragPointPaint);
        canvas.drawRect(selectRect.left - 5, selectRect.bottom - 5, selectRect.left + 5, selectRect.bottom + 5, dragPointPaint);
        canvas.drawRect(selectRect.right - 5, selectRect.bottom - 5, selectRect.right + 5, selectRect.bottom + 5, dragPointPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example with a 1000 by 800 view and no initial rect: centre (500, 400), deltas 200 and
        // 160, giving (300, 240, 700, 560); if twice a delta is below the minimum, the far edge is
        // placed minWidth or minHeight from the near one.
        if (needsLayout) {
            float x = getWidth() * 1.0f / 2;
            float y = getHeight() * 1.0f / 2;
            float VDelta = getHeight() * 1.0f / 5;
            float HDelta = getWidth() * 1.0f / 5;

            if (initialRect == null) {
                float left_ = x - HDelta;
                float top_ = y - VDelta;
                float right_ = HDelta * 2 < minWidth ? left_ + minWidth : x + HDelta;
                float bottom_ = VDelta * 2 < minHeight ? top_ + minHeight : y + VDelta;
                selectRect.set(left_, top_, right_, bottom_);
            } else {
                checkInitialRect();
                selectRect.set(initialRect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsLayout) {
            if (contentView != null) {
                // Lays the bar out at its own current bounds before the subclass positions it.
                contentView.layout(contentView.getLeft(), contentView.getTop(),
                        contentView.getRight(), contentView.getBottom());
            }
            // Subclass placement runs once here; later it runs after every touch move.
            updateOperationViewLayout();
            needsLayout = false;
        }
    }

    /**
     * 四个角锚点拖动及选中区域移动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // The raw action is compared, so only a down or a move changes state; every event still
        // triggers a redraw.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested in this order, so when handles overlap on a small rectangle
                // the top-left wins.
                if (isNearPoint(x, y, selectRect.left, selectRect.top, TOUCH_TOLERANCE)) {
                    touchState = STATE_TOP_LEFT;
                } else if (isNearPoint(x, y, selectRect.right, selectRect.top, TOUCH_TOLERANCE)) {
                    touchState = STATE_TOP_RIGHT;
                } else if (isNearPoint(x, y, selectRect.left, selectRect.bottom, TOUCH_TOLERANCE)) {
                    touchState = STATE_BOTTOM_LEFT;
                } else if (isNearPoint(x, y, selectRect.right, selectRect.bottom, TOUCH_TOLERANCE)) {
                    touchState = STATE_BOTTOM_RIGHT;
                } else if (selectRect.contains(x, y)) {
                    touchState = STATE_MOVE;
                } else {
                    touchState = STATE_OUTSIDE;
                }
                lastTouchX = x;
                lastTouchY = y;
                // Corner presses reset the minimum to the bar width plus 50 and twice its height,
                // so a resize cannot make the rectangle too small for the bar; this minimum then
                // stays in force.
                if (touchState != STATE_MOVE && touchState != STATE_OUTSIDE) {
                    // 重新设置操作栏放置位置的最小值
                    setMinSize(contentView.getWidth() + 50, contentView.getHeight() * 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (touchState) {
                    case STATE_TOP_LEFT:
                        dragTopLeft(x, y);
                        break;
                    case STATE_TOP_RIGHT:
                        dragTopRight(x, y);
                        break;
                    case STATE_BOTTOM_LEFT:
                        dragBottomLeft(x, y);
                        break;
                    case STATE_BOTTOM_RIGHT:
                        dragBottomRight(x, y);
                        break;
                    case STATE_MOVE:
                        moveSelectRect(x, y);

                        break;
                }
                // The bar is repositioned on every move, even when nothing was hit.
                updateOperationViewLayout();
                // Stored so the next move is applied as a delta.
                lastTouchX = x;
                lastTouchY = y;
        }
        invalidate();
        // Always true, so taps outside the rectangle are consumed as well.
        return true;
    }

    /**
     * 处理移动事件
     */
    private void moveSelectRect(float x, float y) {
        // 如果选中区域过小，只把它限制在视图范围内
        if (selectRect.width() + 3 < minWidth || selectRect.height() + 3 < minHeight) {
            // A rectangle at or within 3 px of its minimum in either side is not moved by the
            // finger; any edge that has crossed the view is reset, and the opposite edge is set
            // one minimum size away.
            if (selectRect.left <= 0) {
                selectRect.left = 1;
                selectRect.right = 1 + minWidth * 1.0f;
            }
            if (selectRect.top <= 0) {
                selectRect.top = 1;
                selectRect.bottom = 1 + minHeight * 1.0f;
            }
            if (selectRect.right >= getWidth()) {
                selectRect.right = getWidth();
                selectRect.left = getWidth() - minWidth * 1.0f - 1;
            }
            if (selectRect.bottom >= getHeight()) {
                selectRect.bottom = getHeight();
                selectRect.top = getHeight() - minHeight * 1.0f - 1;
            }
            return;
        }

        // intersect clips instead of stopping, so pushing against an edge shrinks the rectangle;
        // e.g. width 1000, left 800 right 990 moved by +30 becomes 830 to 1000, width 170. With no
        // overlap the offset rect is kept as is.
        selectRect.offset(x - lastTouchX, y - lastTouchY);
        selectRect.intersect(0.0f, 0.0f, getWidth(), getHeight());
    }

    /**
     * 画选中区域四个角的画笔
     */
    protected abstract Paint createDragPointPaint();

    /**
     * 画 选中区域 矩形的画笔
     */
    protected abstract Paint createSelectAreaPaint();

    /**
     * 最下方显示的不同操作类型对应的layout
     */
    protected abstract View createOperationView();

    /**
     * 取消当前选中，取消按钮的点击事件
     */
    protected abstract void onCancel();

    /**
     * 选中区域修改点的画笔
     */
    public void setDragPointPaint(Paint mDragPointPaint) {
        // Replaces the paint made by createDragPointPaint; it takes effect on the next draw.
        this.dragPointPaint = mDragPointPaint;
    }

    /**
     * 选中区域边框画笔
     */
    public void setSelectAreaPaint(Paint mSelectAreaPaint) {
        this.selectAreaPaint = mSelectAreaPaint;
    }

    /**
     * 选中区域对应类型的的操作区域。
     *
     */
    public abstract void updateOperationViewLayout();

}
