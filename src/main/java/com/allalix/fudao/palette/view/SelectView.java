/*
 * Abstract overlay that draws a rectangular selection with four corner handles, lets the user move
 * or resize it by touch, and hosts a subclass-supplied content view such as a toolbar. Subclasses
 * provide the content view, both paints, toolbar placement and a close hook. While layoutPending
 * is true, onLayout sets selectArea either to a centred default or to the clamped initial
 * rectangle, and onMeasure lays out the content view, places the toolbar and clears the flag. A
 * touch-down picks a drag mode, and each following move resizes or moves selectArea within the
 * view and places the toolbar again.
 */
package com.allalix.fudao.palette.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class SelectView extends FrameLayout {
    /**
     * Selection in view coordinates; subclasses read it and may overwrite it, as ImageSelectView
     * does after rotating.
     */
    protected final RectF selectArea = new RectF();
    private View contentView;
    /**
     * Guards the one-time setup in onMeasure and onLayout; only onMeasure clears it.
     */
    private boolean layoutPending = true;
    /**
     * Chosen on ACTION_DOWN and used by every following ACTION_MOVE of the same gesture.
     */
    private int dragMode = MODE_NONE;
    /**
     * Previous touch position, used by moveSelection to compute the offset between move events.
     */
    private float lastX;
    private float lastY;
    private Paint dragPointPaint, selectAreaPaint;
    /**
     * Defaults of 200×70 px. Grabbing any corner replaces them with the content view's width plus
     * 50 and twice its height, so a 300×60 toolbar gives a minimum of 350×120.
     */
    private int minWidth = 200;
    private int minHeight = 70;
    private Rect initialRect;
    /**
     * Half-size of the square hit zone around each corner; 30 gives a 60×60 px zone with exclusive
     * edges.
     */
    private static final int TOUCH_SLOP = 30;
    private static final int MODE_NONE = 0;
    private static final int MODE_TOP_LEFT = 1;
    private static final int MODE_TOP_RIGHT = 2;
    private static final int MODE_BOTTOM_LEFT = 3;
    private static final int MODE_BOTTOM_RIGHT = 4;
    private static final int MODE_MOVE = 5;
    /**
     * A touch starting outside the selection changes nothing, but the event is still consumed and
     * the toolbar is positioned again on each move.
     */
    private static final int MODE_OUTSIDE = 6;

    public SelectView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param initialRect  初始大小
     */
    public SelectView(Context context, Rect initialRect) {
        super(context);
        // Copied so that clampInitialRect does not change the caller's rectangle.
        if (initialRect != null) {
            this.initialRect = new Rect(initialRect);
        }
        initViews();
    }

    /**
     * Runs from the constructor, so subclass create methods run before the subclass's field
     * initializers. A subclass field assigned there must not have an initializer, or the
     * initializer will overwrite it.
     */
    private void initViews() {
        contentView = createContentView();
        addView(contentView);

        dragPointPaint = createDragPointPaint();
        selectAreaPaint = createSelectAreaPaint();
        setWillNotDraw(false);
    }

    protected abstract View createContentView();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutPending) {
            // Default selection: 2/5 of the view in each direction, centred. In a 1000×500 view
            // that is (300,150,700,350). In a 400-wide view, 160 is below minWidth 200, so the
            // rectangle runs from 120 to 320 instead.
            float viewWidthCenter = getWidth() * 1.0f / 2;
            float viewHeightCenter = getHeight() * 1.0f / 2;
            float selectHeight = getHeight() * 1.0f / 5;
            float selectWidth = getWidth() * 1.0f / 5;
            if (initialRect == null) {
                float left1 = viewWidthCenter - selectWidth;
                float top1 = viewHeightCenter - selectHeight;
                float right1 = selectWidth * 2 < minWidth ? left1 + minWidth : viewWidthCenter + selectWidth;
                float bottom1 = selectHeight * 2 < minHeight ? top1 + minHeight : viewHeightCenter + selectHeight;
                selectArea.set(left1, top1, right1, bottom1);
            } else {
                clampInitialRect();
                selectArea.set(initialRect);
            }
        }
    }

    /**
     * Pulls left and top to at least 1, and right and bottom to at most the view size. It does not
     * enforce the minimum size or that left stays below right.
     */
    private void clampInitialRect() {
        initialRect.left = initialRect.left <= 0 ? 1 : initialRect.left;
        initialRect.top = initialRect.top > 0 ? initialRect.top : 1;
        initialRect.right = initialRect.right > getWidth() ? getWidth() : initialRect.right;
        initialRect.bottom = initialRect.bottom > getHeight() ? getHeight() : initialRect.bottom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (layoutPending) {
            if (contentView != null) {
                // Re-lays the content view at its current bounds before updateToolbarPosition sets
                // its margins.
                contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
            }
            updateToolbarPosition();
            layoutPending = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn first, then a 10×10 square centred on each corner.
        canvas.drawRect(selectArea, selectAreaPaint);
        // draw drag point
        canvas.drawRect(selectArea.left - 5, selectArea.top - 5, selectArea.left + 5, selectArea.top + 5, dragPointPaint);
        canvas.drawRect(selectArea.right - 5, selectArea.top - 5, selectArea.right + 5, selectArea.top + 5, dragPointPaint);
        canvas.drawRect(selectArea.left - 5, selectArea.bottom - 5, selectArea.left + 5, selectArea.bottom + 5, dragPointPaint);
        canvas.drawRect(selectArea.right - 5, selectArea.bottom - 5, selectArea.right + 5, selectArea.bottom + 5, dragPointPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // select drag mode
                if (isWithinSlop(x, y, selectArea.left, selectArea.top, TOUCH_SLOP)) {
                    dragMode = MODE_TOP_LEFT;
                } else if (isWithinSlop(x, y, selectArea.right, selectArea.top, TOUCH_SLOP)) {
                    dragMode = MODE_TOP_RIGHT;
                } else if (isWithinSlop(x, y, selectArea.left, selectArea.bottom, TOUCH_SLOP)) {
                    dragMode = MODE_BOTTOM_LEFT;
                } else if (isWithinSlop(x, y, selectArea.right, selectArea.bottom, TOUCH_SLOP)) {
                    dragMode = MODE_BOTTOM_RIGHT;
                } else if (selectArea.contains(x, y)) {
                    dragMode = MODE_MOVE;
                } else {
                    dragMode = MODE_OUTSIDE;
                }
                lastX = x;
                lastY = y;
                if (dragMode != MODE_MOVE && dragMode != MODE_OUTSIDE) {
                    // Only corner grabs raise the minimum size to fit the content view; moving and
                    // outside touches keep the current minimum.
                    setMinSize(contentView.getWidth() + 50, contentView.getHeight() * 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (dragMode) {
                    case MODE_TOP_LEFT:
                        dragLeftEdge(x, y);
                        break;
                    case MODE_TOP_RIGHT:
                        dragTopRight(x, y);
                        break;
                    case MODE_BOTTOM_LEFT:
                        dragBottomLeft(x, y);
                        break;
                    case MODE_BOTTOM_RIGHT:
                        dragBottomRight(x, y);
                        break;
                    case MODE_MOVE:
                        moveSelection(x, y);
                        break;
                    default:
                        break;
                }
                updateToolbarPosition();
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        invalidate();
        return true;
    }

    protected void setMinSize(int width, int height) {
        minHeight = height;
        minWidth = width;
    }

    private void moveSelection(float x, float y) {
        // The 3 px tolerance allows for rounding. An undersized selection is not moved: it is
        // pushed out to the minimum size from whichever view edge it touches.
        if (selectArea.width() + 3 < minWidth || selectArea.height() + 3 < minHeight) {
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
                selectArea.left = getWidth() - minWidth * 1.0f - 1;
            }
            if (selectArea.bottom >= getHeight()) {
                selectArea.bottom = getHeight();
                selectArea.top = getHeight() - minHeight * 1.0f - 1;
            }
        } else {
            // Offsetting and then clipping to the view means dragging past an edge shrinks the
            // selection. For example, (10,…,260) moved left by 30 becomes (0,…,230).
            selectArea.offset(x - lastX, y - lastY);
            selectArea.intersect(0, 0, getWidth(), getHeight());
        }

    }

    /**
     * Shared by the top-left handle. Coordinates are clamped to at least 1, and each edge moves on
     * its own only if the result stays strictly larger than the minimum; otherwise that edge stays
     * where it is.
     */
    private void dragLeftEdge(float x, float y) {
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
     * Top-right handle: x is capped at the view width and y raised to 1. The right and top edges
     * move only while the size stays above the minimum.
     */
    private void dragTopRight(float x, float y) {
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
     * Bottom-left handle: x is raised to 1 and y capped at the view height, with the same
     * minimum-size rule for each edge.
     */
    private void dragBottomLeft(float x, float y) {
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
     * Bottom-right handle: both coordinates are capped at the view size, and each edge moves only
     * while width or height stays above the minimum.
     */
    private void dragBottomRight(float x, float y) {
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
     * Replaces the paint from createDragPointPaint; the new paint is used from the next draw.
     */
    public void setDragPointPaint(Paint dragPointPaint) {
        this.dragPointPaint = dragPointPaint;
    }

    public void setSelectAreaPaint(Paint selectAreaPaint) {
        this.selectAreaPaint = selectAreaPaint;
    }

    protected abstract Paint createDragPointPaint();

    protected abstract Paint createSelectAreaPaint();

    /**
     * True only when the point lies strictly inside the square of half-size slop centred on
     * (touchX, touchY).
     */
    private boolean isWithinSlop(float curX, float curY, float touchX, float touchY, float slop) {
        if (curX > touchX - slop && curX < touchX + slop) {
            if (curY > touchY - slop && curY < touchY + slop) {
                return true;
            }
        }
        return false;
    }

    protected abstract void onCloseRequested();

    /**
     * Called from onMeasure during setup and after every ACTION_MOVE.
     */
    protected abstract void updateToolbarPosition();

}
