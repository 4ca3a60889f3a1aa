/*
 * Hosts a stack of `Shape` objects on a View and routes each touch gesture to a single selected
 * shape. A touch-down re-picks the selection by testing every shape. Drawing renders all outlines
 * first, then the frame icons and angle label of the active selection. The view also computes the
 * area covered by the shapes and renders that area into a pooled bitmap for export.
 */
package com.allalix.fudao.palette.v4.shape;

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

import com.allalix.fudao.palette.cache.PaletteBitmapPool;
import com.allalix.fudao.palette.v4.R;

import java.util.LinkedList;

public class ShapeContainer extends View {

    /**
     * Half the width of the first icon. It insets the drawing area, sets the touch radius (twice
     * this value) and offsets each icon drawn at a frame point.
     */
    private int margin;

    /**
     * Newest shape at the head; drawing goes head to tail, so newer shapes are painted before
     * older ones.
     */
    private LinkedList<Shape> shapes = new LinkedList<Shape>();
    private Shape selectedShape;

    private ShapePaint paint;
    /**
     * Area shapes may move within, rebuilt on each measure; it is null until the first one.
     */
    private RectF drawArea;

    private OnEmptyListener emptyListener;

    private Bitmap iconDb;
    private Bitmap iconDelete;
    private Bitmap iconScale;
    private Bitmap iconRotate;
    private Bitmap iconLine;

    public ShapeContainer(@NonNull Context context) {
        this(context, null);
    }

    public ShapeContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new ShapePaint(context);
        ShapeUtils.initDimens(context);
        iconDb = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_db);
        iconDelete = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_delete);
        iconScale = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_xz);
        iconRotate = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_hx);
        iconLine = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_zxls);
        margin = iconDb.getWidth() / 2;
    }

    public boolean isEmpty() {
        return shapes.isEmpty();
    }

    public void clear() {
        shapes.clear();
        selectedShape = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The drawing area is inset by `margin` on each side; for example, width 1080 with margin
        // 30 gives x from 30 to 1050.
        updateBounds(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the raw action, so pointer-down and pointer-up events of extra fingers carry index
        // bits and fall to the default branch.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Shape touchedShape = findShapeAt(event);

                // A touch on empty space keeps the previous selection, which still receives the
                // gesture below.
                if (touchedShape != null && touchedShape != selectedShape) {
                    if (selectedShape != null) {
                        // 取消选中
                        selectedShape.setSelectable(false);
                    }
                    selectedShape = touchedShape;
                }

                if (selectedShape != null) {
                    // Runs `onTouchDown` again on the chosen shape, so its own action and start
                    // position come from this event.
                    selectedShape.onTouchDown(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedShape != null) {
                    selectedShape.onTouchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (selectedShape != null) {
                    selectedShape.onTouchUp(event);
                }
                break;
            default:
                break;
        }

        if (selectedShape != null) {
            invalidate();
        }
        // Always consumed, so the view keeps getting the rest of the gesture even when no shape
        // was hit.
        return true;
    }


    /**
     * Unions the outline bounds, which exclude the selection frame and icons. It grows the result
     * by 2 pixels and clamps it to the view. For example, (-1,10,100,200) in a 1080-wide view
     * becomes (0,8,102,202). It returns null when there are no shapes or the union is empty.
     */
    public Rect getContentRect() {
        if (shapes.isEmpty()) {
            return null;
        }
        RectF result = new RectF();
        for (Shape it : shapes) {
            result.union(it.getBounds());
        }
        if (result.isEmpty()) {
            return null;
        }

        Rect contentRect = new Rect((int) result.left, (int) result.top, (int) result.right, (int) result.bottom);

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

    @Override
    protected void onDraw(Canvas canvas) {
        drawShapes(canvas);
        drawSelected(canvas);
    }

    private void drawShapes(Canvas canvas) {
        for (Shape shape : shapes) {
            shape.draw(canvas, paint);
        }
    }


    /**
     * The new shape becomes the selection and gets the current drawing area and touch radius.
     */
    public void addShape(Shape shape) {
        if (selectedShape != null) {
            selectedShape.setSelectable(false);
        }
        selectedShape = shape;
        shapes.addFirst(shape);

        shape.setBounds(drawArea);

        shape.setTouchRadius(margin * 2);

        shape.setOnDeleteListener(new Shape.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Removes the current selection, which is the shape whose touch-up fired the
                // listener, since only the selection gets touch events.
                shapes.remove(selectedShape);
                selectedShape = null;
                postInvalidate();

                if (null != emptyListener && shapes.isEmpty()) {
                    emptyListener.onEmpty();
                }

            }
        });
        postInvalidate();
    }

    public void setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public interface OnEmptyListener {

        void onEmpty();
    }

    private void updateBounds(int width, int height) {
        // Every existing shape receives the same new RectF instance.
        drawArea = new RectF(margin, margin, width * 1.0f - margin, height * 1.0f - margin);

        for (Shape shape : shapes) {
            shape.setBounds(drawArea);
        }
    }

    private void drawSelected(Canvas canvas) {
        if (selectedShape != null && selectedShape.isActive()) {
            selectedShape.drawIcons(canvas, margin, paint, iconDb, iconDelete, iconScale, iconRotate, iconLine);
            selectedShape.drawAngle(canvas, paint);
        }
    }

    /**
     * Calls `onTouchDown` on every shape, which also sets each one's action and last position.
     * Among the hits, it returns the shape with the smallest bounding-box area, so a small shape
     * inside a larger one wins.
     */
    private Shape findShapeAt(MotionEvent event) {
        Shape selected = null;
        float selectedArea = Float.MAX_VALUE;

        for (Shape shape : shapes) {
            if (shape.onTouchDown(event)) {
                RectF rectF = shape.getBounds();
                float area = rectF.height() * rectF.width();
                if (area < selectedArea) {
                    selected = shape;
                    selectedArea = area;
                }
            }
        }

        if (selected != null) {
            selected.setSelectable(true);
        }

        return selected;
    }

    /**
     * The selection reference stays; `isActive` becomes false, so its icons stop drawing.
     */
    public void deselectAll() {
        for (Shape shape : shapes) {
            shape.setSelectable(false);
        }
        invalidate();
    }

    public Bitmap exportBitmap(Rect content) {
        if (content == null) {
            return null;
        }

        // Clearing the selection keeps the icons and angle label out of the exported image.
        ShapeContainer.this.selectedShape = null;

        Bitmap bitmap = PaletteBitmapPool.obtain(content.width(), content.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the content's top-left corner lands at the bitmap origin.
        canvas.translate(-content.left, -content.top);
        ShapeContainer.this.draw(canvas);
        return bitmap;
    }
}
