/*
 * Abstract full-size overlay that draws a dashed selection rectangle with four corner handles and
 * lets the user move it, or resize it from a corner, by touch. Subclasses supply the toolbar, both
 * paints, a cancel hook and the toolbar placement; the toolbar and paints are created from the
 * constructor. onLayout sets selectRect and onMeasure places the toolbar, each only while
 * needsLayout is set, and onMeasure clears it. A touch down picks a mode from where it lands; each
 * later move applies that mode to selectRect, repositions the toolbar and redraws.
 */
package com.allalix.fudao.palette.v4.view;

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
     * Half the side of the square hit box around each corner.
     */
    private static final int TOUCH_RADIUS = 30;
    private static final int MODE_NONE = 0;
    private static final int MODE_TOP_LEFT = 1;
    private static final int MODE_TOP_RIGHT = 2;
    private static final int MODE_BOTTOM_LEFT = 3;
    private static final int MODE_BOTTOM_RIGHT = 4;
    private static final int MODE_MOVE = 5;
    private static final int MODE_OUTSIDE = 6;
    protected final RectF selectRect = new RectF();
    /**
     * Defaults to 200 by 70, replaced on every corner grab by the toolbar-based size in
     * onTouchEvent.
     */
    private int minWidth = 200;
    private int minHeight = 70;
    private Rect initialRect;
    private Paint dragPointPaint;
    private Paint selectAreaPaint;
    private int touchMode = MODE_NONE;
    private boolean needsLayout = true;
    private View toolbarView;
    /**
     * Pointer position from the previous event; MODE_MOVE shifts the rect by the difference from
     * it.
     */
    private float lastTouchX, lastTouchY;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, Rect initialRect) {
        super(context);
        if (initialRect != null) {
            // Kept as a copy because clampInitialRect changes it in place.
            this.initialRect = new Rect(initialRect);
        }
        initViews();
    }

    protected abstract View createToolbar();

    protected abstract Paint createDragPointPaint();

    protected abstract Paint createSelectAreaPaint();

    protected abstract void onCancelRequested();

    /**
     * Coordinates at or below 0 become 1, then each edge moves only if the remaining size stays
     * strictly above the minimum. With right 500 and minWidth 200, left follows x only while x <
     * 300, and the two axes are checked independently.
     */
    private void resizeTopLeft(float x, float y) {
        if (x <= 0) {
            x = 1;
        }
        if (y <= 0) {
            y = 1;
        }
        if ((selectRect.right - x) > minWidth) {
            selectRect.left = x;
        }
        if ((selectRect.bottom - y) > minHeight) {
            selectRect.top = y;
        }
    }

    private void resizeTopRight(float x, float y) {
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y <= 0) {
            y = 1;
        }
        if ((x - selectRect.left) > minWidth) {
            selectRect.right = x;
        }
        if ((selectRect.bottom - y) > minHeight) {
            selectRect.top = y;
        }
    }

    /**
     * Pulls left and top to at least 1 and right and bottom to at most the view size; neither the
     * minimum size nor left < right is checked.
     */
    private void clampInitialRect() {
        initialRect.left = initialRect.left <= 0 ? 1 : initialRect.left;
        initialRect.top = initialRect.top <= 0 ? 1 : initialRect.top;
        initialRect.right = initialRect.right > getWidth() ? getWidth() : initialRect.right;
        initialRect.bottom = initialRect.bottom > getHeight() ? getHeight() : initialRect.bottom;
    }

    private void initViews() {
        toolbarView = createToolbar();
        addView(toolbarView);
        dragPointPaint = createDragPointPaint();
        selectAreaPaint = createSelectAreaPaint();
        setWillNotDraw(false);
    }

    protected void setMinSize(int minWidth, int minHeight) {
        this.minHeight = minHeight;
        this.minWidth = minWidth;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(selectRect, selectAreaPaint);
        // Each handle is a 10 px square centred on a corner, drawn over the frame.
        canvas.drawRect(selectRect.left - 5, selectRect.top - 5,
                selectRect.left + 5, selectRect.top + 5, dragPointPaint);
        canvas.drawRect(selectRect.right - 5, selectRect.top - 5,
                selectRect.right + 5, selectRect.top + 5, dragPointPaint);
        canvas.drawRect(selectRect.left - 5, selectRect.bottom - 5,
                selectRect.left + 5, selectRect.bottom + 5, dragPointPaint);
        canvas.drawRect(selectRect.right - 5, selectRect.bottom - 5,
                selectRect.right + 5, selectRect.bottom + 5, dragPointPaint);

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsLayout) {
            final float halfWidth = getWidth() * 1.0f / 2;
            final float halfHeight = getHeight() * 1.0f / 2;
            final float fifthHeight = getHeight() * 1.0f / 5;
            final float fifthWidth = getWidth() * 1.0f / 5;
            if (initialRect == null) {
                float l = halfWidth - fifthWidth;
                float t = halfHeight - fifthHeight;
                // The default is centred and spans two fifths of each side, so a 1000 by 500 view
                // gives (300,150,700,350). When two fifths falls below the minimum, that side uses
                // the minimum from its start: height 150 gives t = 45, b = 115.
                float r = fifthWidth * 2 < minWidth ? l + minWidth : halfWidth + fifthWidth;
                float b = fifthHeight * 2 < minHeight ? t + minHeight : halfHeight + fifthHeight;
                selectRect.set(l, t, r, b);
            } else {
                clampInitialRect();
                selectRect.set(initialRect);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsLayout) {
            if (toolbarView != null) {
                // Lays the toolbar out again at its current bounds before it is positioned against
                // selectRect.
                toolbarView.layout(toolbarView.getLeft(), toolbarView.getTop(), toolbarView.getRight(), toolbarView.getBottom());
            }
            updateToolbarPosition();
            needsLayout = false;

        }
    }

    protected abstract void updateToolbarPosition();

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean result;
        result = true;
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the interior, in this order, so on a small rect with
                // overlapping hit boxes the earlier corner wins.
                if (isNearPoint(x, y, selectRect.left, selectRect.top, TOUCH_RADIUS)) {
                    touchMode = MODE_TOP_LEFT;
                } else if (isNearPoint(x, y, selectRect.right, selectRect.top, TOUCH_RADIUS)) {
                    touchMode = MODE_TOP_RIGHT;
                } else if (isNearPoint(x, y, selectRect.left, selectRect.bottom, TOUCH_RADIUS)) {
                    touchMode = MODE_BOTTOM_LEFT;
                } else if (isNearPoint(x, y, selectRect.right, selectRect.bottom, TOUCH_RADIUS)) {
                    touchMode = MODE_BOTTOM_RIGHT;
                } else if (selectRect.contains(x, y)) {
                    touchMode = MODE_MOVE;
                } else {
                    touchMode = MODE_OUTSIDE;
                }
                lastTouchX = x;
                lastTouchY = y;
                if (touchMode != MODE_MOVE && touchMode != MODE_OUTSIDE) {
                    // Resizing uses a minimum of the toolbar width plus 50 and twice its height,
                    // e.g. a 300 by 60 bar gives 350 by 120.
                    setMinSize(toolbarView.getWidth() + 50, toolbarView.getHeight() * 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // MODE_OUTSIDE has no case, so a touch that starts outside the rect changes
                // nothing; the event is still consumed because result is always true.
                switch (touchMode) {
                    case MODE_BOTTOM_LEFT:
                        resizeBottomLeft(x, y);
                        break;
                    case MODE_BOTTOM_RIGHT:
                        resizeBottomRight(x, y);
                        break;
                    case MODE_MOVE:
                        dragSelection(x, y);
                        break;
                    case MODE_TOP_LEFT:
                        resizeTopLeft(x, y);
                        break;
                    case MODE_TOP_RIGHT:
                        resizeTopRight(x, y);
                        break;
                }
                updateToolbarPosition();
                // Up and cancel are not handled, so touchMode stays until the next down.
                lastTouchX = x;
                lastTouchY = y;
                break;
        }
        invalidate();
        return result;
    }

    /**
     * Replaces the factory paint; the change shows at the next redraw.
     */
    public void setDragPointPaint(Paint dragPointPaint) {
        this.dragPointPaint = dragPointPaint;
    }

    public void setSelectAreaPaint(Paint selectAreaPaint) {
        this.selectAreaPaint = selectAreaPaint;
    }

    /**
     * Moves by the pointer delta, then clips to the view, and the clipping shrinks a rect pushed
     * past an edge. A 200 wide rect at left 10 moved by -30 becomes left 0, width 170. On the next
     * move, 170 + 3 < 200 sends it to the first branch, which puts it back to minimum size against
     * that border at left 1, right 201.
     */
    private void dragSelection(float x, float y) {
        if (selectRect.width() + 3 < minWidth || selectRect.height() + 3 < minHeight) {
            if (selectRect.left <= 0) {
                this.selectRect.left = 1;
                this.selectRect.right = minWidth * 1.0f + 1;
            }
            if (selectRect.top <= 0) {
                this.selectRect.top = 1;
                this.selectRect.bottom = minHeight * 1.0f + 1;
            }
            if (selectRect.right >= getWidth()) {
                this.selectRect.right = getWidth();
                this.selectRect.left = getWidth() - minWidth * 1.0f - 1;
            }
            if (selectRect.bottom >= getHeight()) {
                this.selectRect.bottom = getHeight();
                this.selectRect.top = getHeight() - minHeight * 1.0f - 1;
            }
        } else {
            selectRect.offset(x - lastTouchX, y - lastTouchY);
            selectRect.intersect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Strict comparisons, so a touch exactly boxWidth away on either axis misses.
     */
    private boolean isNearPoint(float x, float y, float centerX, float centerY, float boxWidth) {
        return (x > (centerX - boxWidth) && x < (centerX + boxWidth) && y > (centerY - boxWidth) && y < (centerY + boxWidth));
    }

    /**
     * x at or below 0 becomes 1 and y is capped at the view height; each edge moves only if the
     * size stays strictly above the minimum.
     */
    private void resizeBottomLeft(float x, float y) {
        if (x <= 0) {
            x = 1;
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if ((selectRect.right - x) > minWidth) {
            selectRect.left = x;
        }
        if ((y - selectRect.top) > minHeight) {
            selectRect.bottom = y;
        }
    }

    /**
     * Both coordinates are capped at the view size; right and bottom follow them only while the
     * size stays strictly above the minimum.
     */
    private void resizeBottomRight(float x, float y) {
        if (x > getWidth()) {
            x = getWidth();
        }
        if (y > getHeight()) {
            y = getHeight();
        }
        if ((x - selectRect.left) > minWidth) {
            selectRect.right = x;
        }
        if ((y - selectRect.top) > minHeight) {
            selectRect.bottom = y;
        }
    }

}
