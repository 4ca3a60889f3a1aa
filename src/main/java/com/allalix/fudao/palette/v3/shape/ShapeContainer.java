/*
 * Custom View that owns a list of shapes, draws them all, and routes each touch to a single
 * selected shape. The newest shape is kept at the head of the list. On a down event, every shape
 * is asked whether it claims the touch, and the smallest claimant becomes the selection. Only the
 * selected shape draws its control frame and icons. The container also gives every shape the same
 * allowed area, inset by half an icon width from the view edges. It can crop the drawn content
 * into a pooled bitmap.
 */
package com.allalix.fudao.palette.v3.shape;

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
import com.allalix.fudao.palette.v3.R;

import java.util.LinkedList;

public class ShapeContainer extends View {

    private Bitmap dbIcon;
    private Bitmap deleteIcon;
    private Bitmap rotateIcon;
    private Bitmap horizontalIcon;
    private Bitmap verticalIcon;
    private LinkedList<Shape> shapes = new LinkedList<>();
    private OnEmptyListener emptyListener;
    private ShapePaint paint;
    private Shape selectedShape;
    private RectF bounds;
    private int margin;

    public ShapeContainer(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Returns the union of all vertex bounds grown by 2 px and clamped to the view, or null when
     * there are no shapes or the union is empty. Example: a union of (-1,10,50,60) becomes
     * (-3,8,52,62), and clamping gives (0,8,52,62).
     */
    public Rect getContentRect() {
        if (shapes.isEmpty()) {
            return null;
        }

        RectF contentRect = new RectF();
        for (Shape shape : shapes) {
            // A union with an empty RectF adopts the other rectangle, so the first shape sets the
            // starting box.
            contentRect.union(shape.getBounds());
        }

        if (contentRect.isEmpty()) {
            return null;
        }

        Rect rect = new Rect((int) contentRect.left, (int) contentRect.top, (int) contentRect.right, (int) contentRect.bottom);
        int padding = 2;
        rect.left -= padding;
        rect.top -= padding;
        rect.right += padding;
        rect.bottom += padding;

        // 不能划出画纸
        if (rect.left < 0) {
            rect.left = 0;
        }
        if (rect.top < 0) {
            rect.top = 0;
        }
        if (rect.right > getWidth()) {
            rect.right = getWidth();
        }
        if (rect.bottom > getHeight()) {
            rect.bottom = getHeight();
        }

        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawShapes(canvas);
        drawSelected(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is taken straight from the specs whatever their mode, and the allowed
        // shape area is recomputed to match it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        updateBounds(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            // A tap that hits no shape keeps the current selection and still forwards the down
            // event to it. The selected shape gets onTouchDown a second time here, after pickShape
            // has already called it.
            case MotionEvent.ACTION_DOWN:

                Shape tappedShape = pickShape(event);
                if (tappedShape != null && tappedShape != selectedShape) {
                    if (selectedShape != null) {
                        selectedShape.setEnabled(false);
                    }
                    selectedShape = tappedShape;
                }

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

        if (selectedShape != null) {
            invalidate();
        }
        // Always consumes the event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public void setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    public ShapeContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.paint = new ShapePaint(context);

        ShapeUtils.init(context);

        dbIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_db);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_delete);
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_xz);
        horizontalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_hx);
        verticalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.connectclass_icon_zxls);
        // margin, half the width of the corner icon, is used as the icon half-size when drawing,
        // as the inset of the allowed area, and, doubled, as the touch radius of the frame
        // handles.
        margin = dbIcon.getWidth() / 2;
    }

    public boolean hasNoShapes() {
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

    /**
     * Makes the new shape the selection, disabling the previous one, and puts it at the head of
     * the list.
     */
    public void addShape(Shape shape) {

        if (selectedShape != null) {
            selectedShape.setEnabled(false);
        }
        selectedShape = shape;

        shapes.addFirst(shape);

        shape.setBounds(bounds);
        shape.setTouchRadius(margin * 2);
        shape.setDeleteListener(new Shape.OnDeleteListener() {
            @Override
            public void onDelete() {
                // Removes the current selection, which is the shape whose release fired the delete
                // because only the selected shape receives touches.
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
     * Each call creates a new RectF and pushes it to every shape, so no shape keeps a stale area.
     */
    private void updateBounds(int width, int height) {
        bounds = new RectF(margin, margin, width * 1f - margin, height * 1f - margin);
        for (Shape shape : shapes) {
            shape.setBounds(bounds);
        }
    }

    private void drawSelected(Canvas canvas) {
        if (selectedShape != null && selectedShape.showsControls()) {
            selectedShape.drawWithIcons(canvas, margin, paint, dbIcon, deleteIcon, rotateIcon, horizontalIcon, verticalIcon);
            selectedShape.drawAngle(canvas, paint);
        }
    }

    /**
     * Asks every shape through onTouchDown, which also updates its gesture state, and keeps the
     * claimant with the smallest bounding box, so a small shape inside a larger one can be picked.
     * Example: areas of 90000 and 10000 pick the second. Ties keep the earlier, newer shape. Only
     * the winner is enabled.
     */
    private Shape pickShape(MotionEvent event) {
        float smallest = Float.MAX_VALUE;
        Shape closestShape = null;
        for (Shape shape : shapes) {

            boolean tappedOnShape = shape.onTouchDown(event);
            if (tappedOnShape) {
                RectF bounds = shape.getBounds();
                float area = bounds.height() * bounds.width();
                if (area < smallest) {
                    smallest = area;
                    closestShape = shape;
                }
            }
        }
        if (closestShape != null) {
            closestShape.setEnabled(true);
        }
        return closestShape;
    }

    /**
     * Disabling hides every frame and set of handles, but selectedShape stays set and keeps
     * receiving touches.
     */
    public void clearSelection() {
        for (Shape shape : shapes) {
            shape.setEnabled(false);
        }
        invalidate();
    }

    /**
     * Deselects first so that neither the frame nor the handles appear in the image. The canvas is
     * shifted so the rect's top-left corner maps to the bitmap origin before the view draws
     * itself.
     */
    public Bitmap captureBitmap(Rect rect) {
        if (rect == null) {
            return null;
        }
        if (selectedShape != null) {
            selectedShape.setEnabled(false);
        }
        selectedShape = null;
        Bitmap bitmap = PaletteBitmapPool.obtain(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-rect.left, -rect.top);
        draw(canvas);
        return bitmap;
    }
}
