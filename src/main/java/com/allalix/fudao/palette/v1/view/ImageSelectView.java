/*
 * Turns the base selection frame into an image-rotation overlay. Each rotate button calls rotate.
 * The first call captures the plate pixels under the selection; every call then rebuilds a rotated
 * copy and resizes the selection to the rotated footprint. From the first rotation on, touches are
 * declined, so the frame can no longer be moved or resized. onDraw fills the capture area with the
 * background colour, lets SelectView draw the frame, then draws the rotated bitmap. Send and close
 * go to the ImageRotateListener; send passes a copy of the capture bounds and the accumulated
 * angle.
 */
package com.allalix.fudao.palette.v1.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allalix.fudao.palette.v1.DrawPlate;
import com.allalix.fudao.palette.v1.R;
import com.allalix.fudao.palette.v1.RotateDegree;

public class ImageSelectView extends SelectView {

    /**
     * These fields, and toolbarLayout, are assigned in createToolbarView, which runs inside the
     * SelectView constructor. They must keep having no initializer, or Java would reset them to
     * null after the super constructor returns.
     */
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    private ImageView rotate180Button;
    private ImageView closeButton;
    private ImageView sendButton;
    private LinearLayout toolbarLayout;

    private Paint fillPaint;
    /**
     * Set on the first rotation and never cleared here.
     */
    private boolean rotating = false;
    private Bitmap sourceBitmap;
    private Bitmap rotatedBitmap;
    /**
     * Sum of every requested turn, not reduced modulo 360; for example CW_90 twice then CW_180
     * leaves the degrees of all three added together.
     */
    private int totalDegree = 0;
    /**
     * Null until the first rotation, then the selection at that moment inset by 2 px per side.
     */
    private RectF selectBounds;
    private Rect displayRect;
    private DrawPlate drawPlate;
    private ImageRotateListener rotateListener;
    /**
     * Read after the super constructor, so it is still 0 while SelectView builds the toolbar;
     * updateToolbarLayout is only reached later, from onMeasure, touches or rotate.
     */
    private float density;

    public ImageSelectView(Context context, Rect drawRect, DrawPlate drawPlate) {
        super(context, drawRect);
        this.drawPlate = drawPlate;
        density = getContext().getResources().getDisplayMetrics().density;
    }

    public void setRotateListener(ImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    @Override
    protected View createToolbarView() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar_v1, this, false);
        toolbarLayout = (LinearLayout) view;
        rotateLeftButton = view.findViewById(R.id.rotateLeft90Iv);
        rotateLeftButton.setOnClickListener(v -> rotate(RotateDegree.CCW_90));
        rotateRightButton = view.findViewById(R.id.rotateRight90Iv);
        rotateRightButton.setOnClickListener(v -> rotate(RotateDegree.CW_90));
        rotate180Button = view.findViewById(R.id.rotate180Iv);
        rotate180Button.setOnClickListener(v -> rotate(RotateDegree.CW_180));
        closeButton = view.findViewById(R.id.rotateCloseIv);
        closeButton.setOnClickListener(v -> {
            if (rotateListener != null) {
                rotateListener.onClose();
            }
        });
        sendButton = view.findViewById(R.id.rotateSendIv);
        sendButton.setOnClickListener((v) -> {
            // A copy, so the listener cannot change selectBounds.
            RectF rect = new RectF(selectBounds);
            if (rotateListener != null) {
                rotateListener.onSend(rect, RotateDegree.toRotateDegree(totalDegree));
            }
        });
        return toolbarLayout;
    }

    private void rotate(RotateDegree rotateDegree) {
        totalDegree += rotateDegree.getDegree();
        if (!rotating) {
            rotating = true;
            final Rect bounds = new Rect();
            // The capture uses whole-pixel bounds rounded from the float selection.
            selectArea.round(bounds);
            // hide the selection frame while capturing the plate content once
            setVisibility(View.INVISIBLE);
            sourceBitmap = drawPlate.captureOpaque(bounds, true);
            setVisibility(View.VISIBLE);
            selectBounds = new RectF();
            selectBounds.left = selectArea.left + 2;
            selectBounds.top = selectArea.top + 2;
            selectBounds.right = selectArea.right - 2;
            selectBounds.bottom = selectArea.bottom - 2;
        }
        // Example: selectBounds (100,50)-(300,150) with totalDegree 90 gives displayRect
        // (100,50)-(200,250); width and height swap and the top-left corner stays put.
        displayRect = computeRotatedRect(selectBounds, totalDegree);
        Matrix matrix = new Matrix();
        matrix.setRotate(totalDegree);
        // Always rotates the first capture by the full angle, never the previous result, so
        // repeated turns do not stack resampling.
        rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        // The selection takes the rotated footprint, so the frame, handles and toolbar follow the
        // bitmap.
        selectArea.left = displayRect.left;
        selectArea.top = displayRect.top;
        selectArea.right = displayRect.right;
        selectArea.bottom = displayRect.bottom;
        updateToolbarLayout();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotating) {
            // Returning false leaves the frame where the last rotation put it.
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill goes first so the frame and the rotated bitmap are painted over it.
        if (selectBounds != null) {
            initViews();
            canvas.drawRect(selectBounds, fillPaint);
        }
        super.onDraw(canvas);
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            canvas.drawBitmap(rotatedBitmap, null, displayRect, null);
        }
    }

    /**
     * Private, so it does not override SelectView's private initViews; it only creates fillPaint
     * once, on the first draw after a rotation.
     */
    private void initViews() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.fudao_background));
            fillPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected Paint createDragPointPaint() {
        final Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.paint_red));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2.0f);
        return p;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.paint_red));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3.0f);
        p.setPathEffect(new DashPathEffect(new float[]{6, 4}, 1));
        return p;
    }

    @Override
    protected void onCloseRequested() {
        if (rotateListener != null) {
            rotateListener.onClose();
        }
    }

    @Override
    public void updateToolbarLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbarLayout.getLayoutParams();
        // Places the toolbar's left edge 243 dp left of the selection's right edge, clamped at 0,
        // and below the selection with a 3 px gap. When the selection bottom is within 37 dp of
        // the view bottom, the toolbar is pinned there instead. Example with density 2 and height
        // 1000: bottom 950 exceeds 926, so topMargin is 923.
        if (selectArea.right - 243 * density < 0) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = (int) (selectArea.right - 243 * density);
        }
        params.rightMargin = (int) (getWidth() - selectArea.right);
        if (selectArea.bottom > getHeight() - 37 * density) {
            params.topMargin = (int) (getHeight() - 37 * density - 3);
        } else {
            params.topMargin = (int) selectArea.bottom + 3;
        }
        updateViewLayout(toolbarLayout, params);
    }

    /**
     * Rotates the rect about its top-left corner, takes the bounding box, then moves that box back
     * so its top-left matches the input. Only the footprint size changes; the result is rounded to
     * whole pixels.
     */
    Rect computeRotatedRect(RectF rect, int degree) {
        final RectF result = new RectF();
        final Matrix matrix = new Matrix();
        matrix.setRotate(degree, rect.left, rect.top);
        matrix.mapRect(result, rect);
        result.offsetTo(rect.left, rect.top);
        final Rect bound = new Rect();
        result.round(bound);
        return bound;
    }

    /**
     * Receives the send and close actions; onSend gets the capture bounds and the total angle.
     */
    public interface ImageRotateListener {
        void onSend(RectF selectArea, RotateDegree degree);

        void onClose();
    }
}
