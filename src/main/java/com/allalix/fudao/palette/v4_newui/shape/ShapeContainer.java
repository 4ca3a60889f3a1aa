/*
 * A view that keeps a stack of shapes, draws them and routes each touch sequence to one selected
 * shape. On a down event every shape is hit-tested; among the hits the one with the smallest
 * bounds area becomes the selection and is enabled, and a different previous selection is
 * disabled. Move and up events then go only to that shape, which alone gets the frame, handle
 * icons and angle label. Measuring sets a movement area inset by the icon radius and hands it to
 * every shape. The view also reports when deletions empty it and can export a region of its
 * drawing as a bitmap.
 */
package com.allalix.fudao.palette.v4_newui.shape;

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
     * Newest first, so drawShapes paints the newest shape beneath older ones and findShapeAt keeps
     * the newest on equal areas.
     */
    private LinkedList<Shape> shapes = new LinkedList<>();
    /**
     * Movement area handed to every shape by reference; a new object is created and reassigned to
     * all shapes on each measure pass.
     */
    private RectF bounds;
    private int iconRadius;
    private ShapePaint paint;
    private Shape selectedShape;
    private Bitmap cornerIcon;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap scaleXIcon;
    private Bitmap scaleYIcon;
    private OnEmptyListener emptyListener;

    public ShapeContainer(@NonNull Context context) {
        this(context, null);
    }

    public ShapeContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new ShapePaint(context);
        ShapeUtils.initDimens(context);

        cornerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_duijiao);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_guanbi);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_xuan);
        scaleXIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_zuoyou);
        scaleYIcon = BitmapFactory.decodeResource(getResources(), R.drawable.home_icon_shangxia);
        // Handle size follows the corner icon: iconRadius is half its width, and shapes get twice
        // that as their handle hit size.
        iconRadius = cornerIcon.getWidth() / 2;
    }

    public boolean isEmpty() {
        return shapes.isEmpty();
    }

    public void clearShapes() {
        shapes.clear();
        selectedShape = null;
    }

    private void drawShapes(Canvas canvas) {
        for (Shape shape : shapes) {
            shape.draw(canvas, paint);
        }
    }

    public void addShape(Shape shape) {
        // The previous selection is disabled, and the new shape becomes the selection at the front
        // of the list.
        if (selectedShape != null) {
            selectedShape.setEnabled(false);
        }
        selectedShape = shape;
        shapes.addFirst(shape);
        shape.setBounds(bounds);
        shape.setTolerance(iconRadius * 2);
        shape.setOnDeleteListener(new Shape.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Removes whatever is selected when the callback runs; only the selected shape
                // receives up events, so that is the shape whose delete handle was released.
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

    private void updateBounds(int viewWidth, int viewHeight) {
        // Inset by iconRadius on each side so handle icons stay on screen; e.g. a 1080x1920 view
        // with iconRadius 24 gives (24,24,1056,1896).
        bounds = new RectF(iconRadius, iconRadius,
                viewWidth * 1.0f - iconRadius, viewHeight * 1.0f - iconRadius);
        for (Shape shape : shapes) {
            shape.setBounds(bounds);
        }
    }

    private void drawSelected(Canvas canvas) {
        if (selectedShape != null && selectedShape.isInteractive()) {
            selectedShape.drawWithIcons(canvas, iconRadius, paint, cornerIcon, deleteIcon,
                    rotateIcon, scaleXIcon, scaleYIcon);
            selectedShape.drawAngleLabel(canvas, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shapes first, then the selection's frame and icons on top.
        drawShapes(canvas);
        drawSelected(canvas);
    }

    private Shape findShapeAt(MotionEvent event) {
        // Calls onTouchDown on every shape, which also updates each shape's touch state. Among the
        // shapes that accept the touch, the smallest bounds area wins, so a small shape inside a
        // large frame can still be picked.
        Shape closestShape = null;
        float smallestBoundsSize = Float.MAX_VALUE;
        for (Shape shape : shapes) {
            if (shape.onTouchDown(event)) {
                RectF shapeBounds = shape.getBounds();
                float shapeBoundsSize = shapeBounds.height() * shapeBounds.width();
                if (shapeBoundsSize < smallestBoundsSize) {
                    smallestBoundsSize = shapeBoundsSize;
                    closestShape = shape;
                }
            }
        }
        if (closestShape != null) {
            // Enabling the winner lets the second onTouchDown in onTouchEvent test its frame
            // handles.
            closestShape.setEnabled(true);
        }
        return closestShape;
    }

    public void clearSelection() {
        for (Shape shape : shapes) {
            shape.setEnabled(false);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec sizes whatever the measure mode, so the view takes all the space it is
        // offered.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
        updateBounds(viewWidth, viewHeight);
    }


    public Bitmap captureRegion(Rect rect) {
        if (rect == null) {
            return null;
        }
        // Dropping the selection keeps the frame, icons and angle label out of the capture, and
        // disabling it hides its vertex handles.
        if (selectedShape != null) {
            selectedShape.setEnabled(false);
        }
        selectedShape = null;
        Bitmap screenBitmap = PaletteBitmapPool.obtain(
                rect.width(), rect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas screenCanvas = new Canvas(screenBitmap);
        // Shifts the drawing so the rect's top-left lands at the bitmap origin; the bitmap is the
        // rect's size, so only that region is kept.
        screenCanvas.translate(-rect.left, -rect.top);
        draw(screenCanvas);
        return screenBitmap;
    }


    public Rect getContentRect() {
        if (shapes.isEmpty()) {
            return null;
        }
        RectF boundsRect = new RectF();
        for (Shape sh : shapes) {
            // RectF.union copies the other rect while this one is empty, so starting from an empty
            // RectF works.
            boundsRect.union(sh.getBounds());
        }
        if (boundsRect.isEmpty()) {
            return null;
        }
        // Truncates, pads by 2 and clamps to the view; e.g. bounds (10.7,0.4,200.9,300.5) in a
        // 1000x301 view give (8,0,202,301).
        Rect frameRect = new Rect(
                (int) boundsRect.left,
                (int) boundsRect.top,
                (int) boundsRect.right,
                (int) boundsRect.bottom);
        frameRect.left -= 2;
        frameRect.top -= 2;
        frameRect.right += 2;
        frameRect.bottom += 2;
        if (frameRect.left < 0) {
            frameRect.left = 0;
        }
        if (frameRect.top < 0) {
            frameRect.top = 0;
        }
        if (frameRect.right > getWidth()) {
            frameRect.right = getWidth();
        }
        if (frameRect.bottom > getHeight()) {
            frameRect.bottom = getHeight();
        }
        return frameRect;
    }

    public void setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the gesture's move and up events.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Shape newSelection = findShapeAt(event);
                if (newSelection != null) {
                    if (newSelection != selectedShape) {
                        if (selectedShape != null) {
                            selectedShape.setEnabled(false);
                        }
                        selectedShape = newSelection;
                    }
                }
                // Runs onTouchDown again on the selection, now enabled, so its handles are tested;
                // with no hit, the previous selection still receives the down event.
                if (selectedShape != null) {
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
        }
        // Redraws only while something is selected.
        if (selectedShape != null) {
            invalidate();
        }
        return true;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

}
