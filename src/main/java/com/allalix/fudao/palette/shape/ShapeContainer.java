/*
 * Hosts the editable shapes in a View: it keeps them newest-first, routes each touch gesture to
 * one selected shape, and draws every outline plus the box and handle icons of the selected shape.
 * On touch-down every shape is probed and the smallest hit takes the selection, after which move
 * and up events go only to that shape. The same drawing path serves export, where the union of
 * shape bounds is cropped into a bitmap from PaletteBitmapPool.
 */
package com.allalix.fudao.palette.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allalix.fudao.palette.R;
import com.allalix.fudao.palette.cache.PaletteBitmapPool;

import java.util.LinkedList;

/**
 * 外形容器
 */

public class ShapeContainer extends View {
    /**
     * Newest first, so drawing and hit testing start with the most recently added shape.
     */
    private LinkedList<Shape> shapes = new LinkedList<>();
    private Shape selectedShape;

    private ShapePaint paint;

    /**
     * dbIcon fills the scaleIcon slot of drawHandleIcons, and its width sets iconHalfWidth for
     * every handle.
     */
    private Bitmap dbIcon;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap horizontalIcon;
    private Bitmap verticalIcon;

    private int iconHalfWidth;
    /**
     * Inset area the shapes must stay inside; null until the first measure.
     */
    private RectF bounds;

    // 空的监听器
    private OnEmptyListener emptyListener;

    public ShapeContainer(@NonNull Context context) {
        this(context, null);
    }

    public ShapeContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new ShapePaint(context);
        ShapeUtils.initDimensions(context);
        dbIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.connectclass_icon_db);
        deleteIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.connectclass_icon_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.connectclass_icon_xz);
        horizontalIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.connectclass_icon_hx);
        verticalIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.connectclass_icon_zxls);
        iconHalfWidth = dbIcon.getWidth() / 2;

    }

    /**
     * The new shape becomes the selected one, and its own selected flag starts true in Shape;
     * before the first measure bounds is null here, and updateBounds hands every shape the real
     * one later.
     */
    public void addShape(Shape shape) {
        if (selectedShape != null) {
            selectedShape.setSelected(false);
        }
        selectedShape = shape;
        shapes.addFirst(shape);
        shape.setBoundary(bounds);
        // The handle hit radius equals the full icon width.
        shape.setTouchRadius(iconHalfWidth * 2);
        shape.setOnDeleteListener(new Shape.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Removes whatever shape is selected at that moment and clears the selection; the
                // empty callback fires only when this leaves no shapes.
                shapes.remove(selectedShape);
                selectedShape = null;
                postInvalidate();
                if (emptyListener != null && shapes.isEmpty()) {
                    emptyListener.onEmpty();
                }
            }
        });
        postInvalidate();
    }

    /**
     * 判断是否空
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return shapes.isEmpty();
    }

    /**
     * Clears selectedShape but does not redraw or notify emptyListener.
     */
    public void clearShapes() {
        shapes.clear();
        selectedShape = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as they are, whatever the measure mode.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        updateBounds(w, h);
    }

    /**
     * Insets by half an icon on each side so handles stay on screen, e.g. 1000x800 with
     * iconHalfWidth 20 gives (20, 20, 980, 780); every shape shares the new RectF.
     */
    private void updateBounds(int w, int h) {
        bounds = new RectF(iconHalfWidth, iconHalfWidth, w * 1.0f
                - iconHalfWidth, h * 1.0f - iconHalfWidth);
        for (Shape shape : shapes) {
            shape.setBoundary(bounds);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A miss leaves the previous selection in place, and it still receives
                // onTouchDown, which updates its last touch point.
                final Shape hitShape = findHitShape(event);

                if (hitShape != null && hitShape != selectedShape) {
                    if (selectedShape != null) {
                        selectedShape.setSelected(false);
                    }
                    selectedShape = hitShape;
                }
                if (selectedShape != null) {
                    selectedShape.onTouchDown(event);
                }

                break;
            case MotionEvent.ACTION_UP:
                if (selectedShape != null)
                    selectedShape.onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedShape != null)
                    selectedShape.onTouchMove(event);
                break;
        }
        // Redraws only while a shape is selected.
        if (selectedShape != null) {
            invalidate();
        }
        // Always consumes the event so move and up events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outlines come first, so the selected shape's box, icons and angle label draw over every
        // shape.
        drawAllShapes(canvas);
        drawSelectedShape(canvas);
    }

    private void drawSelectedShape(Canvas canvas) {
        // Handles are hidden while a vertex is being dragged.
        if (selectedShape != null && selectedShape.isShowingHandles()) {
            // iconHalfWidth is passed as the offset so each icon of dbIcon's width centres on its
            // handle point.
            selectedShape.drawHandleIcons(canvas, iconHalfWidth, paint,
                    dbIcon, deleteIcon, rotateIcon, horizontalIcon,
                    verticalIcon);
            selectedShape.drawAngleLabel(canvas, paint);
        }
    }

    private void drawAllShapes(Canvas canvas) {
        for (Shape shape : shapes) {
            shape.drawShape(canvas, paint);
        }
    }

    /**
     * Calls onTouchDown on every shape, which updates each one's touch state, and keeps the hit
     * with the smallest bounds area; e.g. when a 300x300 and a 100x100 shape are both hit the
     * smaller wins, and a tie keeps the earlier, newer shape.
     */
    private Shape findHitShape(MotionEvent event) {
        Shape newSelected = null;
        float minArea = Float.MAX_VALUE;
        for (Shape shape : shapes) {
            if (shape.onTouchDown(event)) {
                RectF bounds = shape.getBounds();
                final float area = bounds.height() * bounds.width();
                if (area < minArea) {
                    newSelected = shape;
                    minArea = area;
                }
            }
        }
        if (newSelected != null) {
            newSelected.setSelected(true);
        }
        return newSelected;
    }

    /**
     * Clears only the flags; selectedShape keeps its reference.
     */
    public void deselectAll() {
        for (Shape shape : shapes) {
            shape.setSelected(false);
        }
        invalidate();
    }

    /**
     * 获取图片内容矩形
     */
    public Rect getContentRect() {
        if (shapes.isEmpty()) {
            return null;
        }

        RectF temp = new RectF();

        for (Shape shape : shapes) {
            // RectF.union on an empty rect takes the other rect, so the first shape seeds the
            // union.
            temp.union(shape.getBounds());
        }

        if (temp.isEmpty()) {
            return null;
        }

        Rect contentRect = new Rect((int) temp.left, (int) temp.top, (int) temp.right,
                (int) temp.bottom);
        // Adds a two-pixel margin on each side, then clamps the result to the view.
        contentRect.left -= 2;
        contentRect.top -= 2;
        contentRect.right += 2;
        contentRect.bottom += 2;
        if (contentRect.left < 0) {
            contentRect.left = 0;
        }
        if (contentRect.top < 0) {
            contentRect.top = 0;
        }
        if (contentRect.right > getWidth()) {
            contentRect.right = getWidth();
        }
        if (contentRect.bottom > getHeight()) {
            contentRect.bottom = getHeight();
        }

        return contentRect;
    }

    /**
     * 获取bitmap
     *
     * @param rect rect
     * @return bitmap
     */
    public Bitmap captureBitmap(Rect rect) {
        if (rect == null) {
            return null;
        }
        // Clearing both the flag and the reference keeps vertex squares and handle icons out of
        // the capture.
        if (selectedShape != null) {
            selectedShape.setSelected(false);
        }
        selectedShape = null;
        Bitmap bitmap = PaletteBitmapPool.getBitmap(rect.width(), rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts drawing so rect's top-left lands at the bitmap origin.
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        return bitmap;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public void setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }
}
