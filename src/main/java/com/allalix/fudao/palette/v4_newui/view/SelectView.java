/*
 * Draws a movable, resizable selection rectangle with a square handle at each corner, and hosts a
 * toolbar view built by the subclass. The constructor calls createToolbar and the three paint
 * factories, so those overrides run before the subclass constructor body. selectRect gets its
 * first value during layout, from the view's size or from a clamped initial rect. A press then
 * picks a corner, the inside or the outside, and each move resizes, moves or does nothing. After
 * each move the subclass repositions its toolbar and the view redraws; subclasses may also rewrite
 * selectRect directly.
 */
package com.allalix.fudao.palette.v4_newui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 拖拽选择View
 * 继承自FrameLayout
 * 用户可以通过拖拽改变它的长方形大小
 * 大小的限制由toolbar的大小决定
 * <p>
 * 此类实现了全部的逻辑
 * 子类实现createToolbar()以及updateToolbarPosition()
 */
public abstract class SelectView extends FrameLayout {

    //不进行触碰处理
    private static final int MODE_NONE = 0;
    //改变上左
    private static final int MODE_DRAG_TOP_LEFT = 1;
    //改变上右
    private static final int MODE_DRAG_TOP_RIGHT = 2;
    //改变下左
    private static final int MODE_DRAG_BOTTOM_LEFT = 3;
    //改变下右
    private static final int MODE_DRAG_BOTTOM_RIGHT = 4;
    //位移
    private static final int MODE_MOVE = 5;
    //点在选择区域外
    private static final int MODE_OUTSIDE = 6;

    //拖拽点描边
    private Paint outlinePaint;
    //拖拽点填充
    private Paint handlePaint;
    //拖拽区域
    private Paint selectAreaPaint;

    //上次动过的位置，用于计算偏移量
    private float lastX;
    private float lastY;

    /**
     * Current selection in this view's coordinates; subclasses read it to place the toolbar and
     * may rewrite it.
     */
    protected final RectF selectRect = new RectF();

    /**
     * Half the side, in raw pixels, of the square around each corner that counts as grabbing it.
     */
    private static final int TOUCH_SLOP = 30;
    private boolean firstLayout = true;

    private View toolbarView;

    private int dragMode = MODE_NONE;

    /**
     * Defaults until the first corner press, which replaces them with sizes taken from the
     * toolbar.
     */
    private int minWidth = 200;
    private int minHeight = 70;

    //getContext().getResource().getDisPlayMetrics().density
    private float density;

    //初始的位置，不写的话采用默认
    private Rect initialRect;


    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, Rect initialRect) {
        super(context);
        if (initialRect != null) {
            this.initialRect = new Rect(initialRect);
        }
        initViews();
    }


    /**
     * 创建Toolbar
     */
    protected abstract View createToolbar();

    /**
     * 创建操作点填充画笔
     */
    protected abstract Paint createHandlePaint();

    /**
     * 创建操作点描边画笔
     */
    protected abstract Paint createOutlinePaint();

    /**
     * 创建拖拽区域画笔
     */
    protected abstract Paint createBorderPaint();

    /**
     * 更新toolbar的位置
     */
    protected abstract void updateToolbarPosition();


    /**
     * 通知外部已经退出
     */
    protected abstract void notifyCancel();

    /**
     * 移动选择区域
     */
    private void moveSelection(float x, float y) {
        //还剩下minWidth
        if (selectRect.width() + 3 >= minWidth && selectRect.height() + 3 >= minHeight) {
            // The 3-px slack lets a rect just under the minimum still move. Offsetting then
            // intersecting with the view crops any part pushed past an edge, so the rect shrinks
            // there. On a later move it falls below the minimum and the branch below rebuilds it.
            selectRect.offset(x - lastX, y - lastY);
            //让各边停靠在边界上
            selectRect.intersect(0, 0, getWidth(), getHeight());
        } else {
            // Rebuilds a minimum-sized rect against each edge it touches: with minWidth 200 and
            // left at -5, left becomes 1 and right 201. A rect under the minimum that touches no
            // edge stays where it is.
            if (selectRect.left <= 0) {
                selectRect.left = 1;
                selectRect.right = minWidth * 1.0f + 1;
            }
            if (selectRect.top <= 0) {
                selectRect.top = 1;
                selectRect.bottom = minHeight * 1.0f + 1;
            }
            if (selectRect.right >= getWidth()) {
                selectRect.right = getWidth();
                selectRect.left = getWidth() - minWidth * 1.0f - 1;
            }
            if (selectRect.bottom >= getHeight()) {
                selectRect.bottom = getHeight();
                selectRect.top = getHeight() - minHeight * 1.0f - 1;
            }
        }
    }


    /**
     * 缩放左下角
     */
    private void resizeBottomLeft(float x, float y) {
        // The touch is clamped into the view, to 1 on the low side and the width or height on the
        // high side. Each edge moves only if the rect stays strictly wider or taller than the
        // minimum, with the two axes checked separately. With right 500 and minWidth 200, x 320
        // leaves left unchanged and x 290 moves it.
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
     * 缩放左上角
     */
    private void resizeTopLeft(float x, float y) {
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
     * 缩放右下角
     */
    private void resizeBottomRight(float x, float y) {
        // Only the high sides are clamped; a negative x or y is not raised and simply fails the
        // minimum check.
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
     * 缩放右上角
     */
    private void resizeTopRight(float x, float y) {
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

    //将initialRect限制在View范围内
    private void clampInitialRect() {
        // Only pulls edges inside the view; it does not enforce the minimum size.
        initialRect.left = initialRect.left <= 0 ? 1 : initialRect.left;
        initialRect.top = initialRect.top <= 0 ? 1 : initialRect.top;
        initialRect.right = initialRect.right > getWidth() ? getWidth() : initialRect.right;
        initialRect.bottom = initialRect.bottom > getHeight() ? getHeight() : initialRect.bottom;
    }


    private void initViews() {
        // Called from the constructor, so the subclass overrides below run before the subclass's
        // own fields are initialized.
        toolbarView = createToolbar();
        addView(toolbarView);

        outlinePaint = createOutlinePaint();
        handlePaint = createHandlePaint();
        selectAreaPaint = createBorderPaint();

        density = getContext().getResources().getDisplayMetrics().density;
        // FrameLayout skips onDraw by default; clearing this flag lets the frame and handles draw.
        setWillNotDraw(false);
    }


    /**
     * 设置minWidth,minHeight
     */
    protected void setMinSize(int minWidth, int minHeight) {
        this.minHeight = minHeight;
        this.minWidth = minWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn first. Then each corner gets a square 4*density on a side, centred on
        // it, filled and then outlined so the outline lies on top.
        canvas.drawRect(selectRect, selectAreaPaint);
        //绘制实心操作区域
        canvas.drawRect(selectRect.left - density * 2, selectRect.top - density * 2, selectRect.left + density * 2, selectRect.top + density * 2, handlePaint);
        canvas.drawRect(selectRect.right - density * 2, selectRect.top - density * 2, selectRect.right + density * 2, selectRect.top + density * 2, handlePaint);
        canvas.drawRect(selectRect.left - density * 2, selectRect.bottom - density * 2, selectRect.left + density * 2, selectRect.bottom + density * 2, handlePaint);
        canvas.drawRect(selectRect.right - density * 2, selectRect.bottom - density * 2, selectRect.right + density * 2, selectRect.bottom + density * 2, handlePaint);

        //绘制空心操作区域
        canvas.drawRect(selectRect.left - density * 2, selectRect.top - density * 2, selectRect.left + density * 2, selectRect.top + density * 2, outlinePaint);
        canvas.drawRect(selectRect.right - density * 2, selectRect.top - density * 2, selectRect.right + density * 2, selectRect.top + density * 2, outlinePaint);
        canvas.drawRect(selectRect.left - density * 2, selectRect.bottom - density * 2, selectRect.left + density * 2, selectRect.bottom + density * 2, outlinePaint);
        canvas.drawRect(selectRect.right - density * 2, selectRect.bottom - density * 2, selectRect.right + density * 2, selectRect.bottom + density * 2, outlinePaint);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (firstLayout) {
            // Without an initial rect the selection is centred and reaches a fifth of the view's
            // size each way, but is at least minWidth by minHeight from its top-left. A 1000x800
            // view gives (300,240,700,560); a 400-wide view gives left 120 and right 320.
            float midFromLeft = getWidth() * 1.0f / 2;
            float midFromTop = getHeight() * 1.0f / 2;
            float deltaHeight = getHeight() * 1.0f / 5;
            float deltaWidth = getWidth() * 1.0f / 5;
            //如果未给定initialRect，则根据minWidth和minHeight设置大小
            if (initialRect == null) {
                float initLeft = midFromLeft - deltaWidth;
                float initTop = midFromTop - deltaHeight;
                float initRight = deltaWidth * 2 < minWidth ? initLeft + minWidth : midFromLeft + deltaWidth;
                float initBottom = deltaHeight * 2 < minHeight ? initTop + minHeight : midFromTop + deltaHeight;
                selectRect.set(initLeft, initTop, initRight, initBottom);
            } else {
                //如果给定了initialRect
                clampInitialRect();
                selectRect.set(initialRect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (firstLayout) {
            if (toolbarView != null) {
                // Lays the toolbar out at its current bounds, then lets the subclass place it.
                // Both happen only while firstLayout is true, and this is where the flag is
                // cleared.
                toolbarView.layout(
                        toolbarView.getLeft(),
                        toolbarView.getTop(),
                        toolbarView.getRight(),
                        toolbarView.getBottom()
                );
            }
            updateToolbarPosition();
            firstLayout = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested top-left, top-right, bottom-left, bottom-right, so when grab
                // squares overlap on a small rect the earlier corner wins. A press inside that
                // hits no corner moves the rect, and one outside selects nothing.
                if (isNearCorner(x, y, selectRect.left, selectRect.top, TOUCH_SLOP)) {
                    dragMode = MODE_DRAG_TOP_LEFT;
                } else if (isNearCorner(x, y, selectRect.right, selectRect.top, TOUCH_SLOP)) {
                    dragMode = MODE_DRAG_TOP_RIGHT;
                } else if (isNearCorner(x, y, selectRect.left, selectRect.bottom, TOUCH_SLOP)) {
                    dragMode = MODE_DRAG_BOTTOM_LEFT;
                } else if (isNearCorner(x, y, selectRect.right, selectRect.bottom, TOUCH_SLOP)) {
                    dragMode = MODE_DRAG_BOTTOM_RIGHT;
                }//如果不符合拖拽点
                else if (selectRect.contains(x, y)) {
                    dragMode = MODE_MOVE;
                } else {
                    dragMode = MODE_OUTSIDE;
                }
                lastX = x;
                lastY = y;

                if (dragMode != MODE_MOVE && dragMode != MODE_OUTSIDE) {
                    // Only corner drags refresh the minimum: the toolbar's width plus 50 and twice
                    // its height, so a resize can't make the frame narrower than the bar. A 300x60
                    // toolbar gives 350 by 120.
                    setMinSize(toolbarView.getWidth() + 50, 2 * toolbarView.getHeight());
                }

                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragMode) {
                    case MODE_DRAG_TOP_LEFT:
                        resizeTopLeft(x, y);
                        break;
                    case MODE_DRAG_TOP_RIGHT:
                        resizeTopRight(x, y);
                        break;
                    case MODE_DRAG_BOTTOM_LEFT:
                        resizeBottomLeft(x, y);
                        break;
                    case MODE_DRAG_BOTTOM_RIGHT:
                        resizeBottomRight(x, y);
                        break;
                    case MODE_MOVE:
                        moveSelection(x, y);
                        break;
                    default:
                }
                // The toolbar is repositioned on every move, even in outside mode. lastX and lastY
                // are updated afterwards so the next offset is measured from this event.
                updateToolbarPosition();
                lastX = x;
                lastY = y;
                break;
        }
        // Every event, including up and cancel, redraws and is consumed, so this view receives the
        // rest of each gesture.
        invalidate();
        return true;
    }

    public void setDragPointPaint(Paint dragPiontPaint) {
        // Replaces only the handle outline paint; the fill still comes from createHandlePaint.
        this.outlinePaint = dragPiontPaint;
    }


    public void setSelectAreaPaint(Paint paint) {
        this.selectAreaPaint = paint;
    }


    /**
     * 判断是否点中当前点（距离offset以内都算）
     */
    private boolean isNearCorner(float eventX, float eventY, float pointX, float pointY, float offset) {
        // Strict bounds make an open square of side 2*offset: for a corner at (100,100) and offset
        // 30, x and y must both lie strictly between 70 and 130.
        return eventX > pointX - offset && eventX < pointX + offset && eventY > pointY - offset && eventY < pointY + offset;
    }


}
