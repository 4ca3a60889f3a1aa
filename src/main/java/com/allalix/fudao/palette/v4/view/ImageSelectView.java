/*
 * Draws a selection frame over a DrawPlate and lets the user rotate the selected area in steps,
 * then send or cancel it. Each rotate button calls rotate, which on its first call captures the
 * plate area under the frame. Every call then re-rotates that one snapshot by the summed angle,
 * reshapes selectRect to the rotated bounds and moves the toolbar. After the first rotation, touch
 * editing stops, and onDraw covers the old area before drawing the frame and rotated image. Send
 * passes a copy of insetSelectRect and the summed angle to the listener.
 */
package com.allalix.fudao.palette.v4.view;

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

import com.allalix.fudao.palette.v4.DrawPlate;
import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.RotateDegree;

public class ImageSelectView extends SelectView {

    /**
     * Display density that scales the fixed toolbar offsets in updateToolbarPosition.
     */
    private final float density;
    private ImageView rotateLeft90View;
    private ImageView rotateRight90View;
    private LinearLayout rotateBarView;
    private ImageView rotate180View;
    private ImageRotateListener rotateListener;
    private ImageView closeView;
    /**
     * Selection shrunk by 2 px per side at the first rotation and never changed afterwards; it is
     * the pivot frame for every rotation, the area filled by onDraw and the rect sent to the
     * listener.
     */
    private RectF insetSelectRect;
    /**
     * Set once by the first rotation; from then on onTouchEvent stops passing touches to the base
     * class.
     */
    private boolean snapshotTaken = false;
    /**
     * Unrotated capture; every rotation starts again from it with the total angle, so repeated
     * steps never resample an already rotated image.
     */
    private Bitmap snapshotBitmap;
    private Bitmap rotatedBitmap;
    private Rect rotatedBounds;
    /**
     * Running sum of every button's step, never reduced modulo 360 here; Matrix.setRotate accepts
     * any angle.
     */
    private int rotationDegrees = 0;
    private Paint backgroundPaint;
    private ImageView sendView;
    private DrawPlate plate;

    public ImageSelectView(Context context, Rect initialRect, DrawPlate plate) {
        super(context, initialRect);
        this.plate = plate;
        density = getContext().getResources().getDisplayMetrics().density;
    }

    private void ensureBackgroundPaint() {
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.fudao_background));
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected View createToolbar() {
        // Runs from the SelectView constructor before this constructor's body, so plate and
        // density are not yet set here; the click lambdas read fields only when clicked. The bar
        // is inflated unattached because the base class adds it with addView.
        View bar = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar_v4, this, false);
        rotateBarView = (LinearLayout) bar;
        rotateLeft90View = bar.findViewById(R.id.rotateLeft90Iv);
        rotateLeft90View.setOnClickListener((v) -> rotate(RotateDegree.CCW_90));
        rotateRight90View = bar.findViewById(R.id.rotateRight90Iv);
        rotateRight90View.setOnClickListener((v) -> rotate(RotateDegree.CW_90));
        rotate180View = bar.findViewById(R.id.rotate180Iv);
        rotate180View.setOnClickListener((v) -> rotate(RotateDegree.CW_180));
        closeView = bar.findViewById(R.id.rotateCloseIv);
        closeView.setOnClickListener((v) -> {
            if (rotateListener != null) {
                rotateListener.onSelectCancel();
            }
        });
        sendView = bar.findViewById(R.id.rotateSendIv);
        sendView.setOnClickListener((v) -> {
            // The listener gets its own copy, so changing it cannot move the area this view fills.
            RectF rect = new RectF(insetSelectRect);
            if (rotateListener != null) {
                rotateListener.onSend(rect, RotateDegree.toRotateDegree(rotationDegrees));
            }
        });
        return rotateBarView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // insetSelectRect exists only after the first rotation. Filling it first hides the unrotated
        // content, and the frame and rotated image are then drawn over it.
        if (insetSelectRect != null) {
            ensureBackgroundPaint();
            canvas.drawRect(insetSelectRect, backgroundPaint);
        }
        super.onDraw(canvas);
        // A recycled bitmap is skipped rather than drawn.
        if (rotatedBitmap != null && rotatedBitmap.isRecycled() == false) {
            canvas.drawBitmap(rotatedBitmap, null, rotatedBounds, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the frame fixed, so it keeps matching the rotated image drawn
        // inside it.
        if (snapshotTaken) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setRotateListener(ImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public interface ImageRotateListener {
        void onSelectCancel();

        void onSend(RectF rect, RotateDegree degrees);
    }

    @Override
    protected Paint createDragPointPaint() {
        Paint dragPointPaint;
        dragPointPaint = new Paint();
        dragPointPaint.setColor(getResources().getColor(R.color.paint_red));
        dragPointPaint.setStyle(Paint.Style.STROKE);
        dragPointPaint.setStrokeWidth(2);
        return dragPointPaint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint selectAreaPaint;
        selectAreaPaint = new Paint();
        selectAreaPaint.setColor(getResources().getColor(R.color.paint_red));
        selectAreaPaint.setStyle(Paint.Style.STROKE);
        selectAreaPaint.setStrokeWidth(3);
        // Dashes of 6 px drawn, 4 px gap, starting 1 px into the pattern.
        selectAreaPaint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 1));
        return selectAreaPaint;
    }

    @Override
    protected void onCancelRequested() {
        if (rotateListener != null) {
            rotateListener.onSelectCancel();
        }
    }

    @Override
    public void updateToolbarPosition() {
        // Aligns the bar's right edge with the selection's right edge. With density 2 and right
        // 600, leftMargin is 600 - 486 = 114; with right 400 it would go negative and is held at
        // 0.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rotateBarView.getLayoutParams();
        if (selectRect.right - 243 * density < 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = (int) (selectRect.right - 243 * density);
        }
        lp.rightMargin = (int) (getWidth() - selectRect.right);
        // Places the bar 3 px below the selection unless the selection bottom is within 37 *
        // density of the view bottom; then the bar is pinned to that distance from the bottom.
        if (selectRect.bottom > (getHeight() - 37 * density)) {
            lp.topMargin = (int) (getHeight() - 37 * density - 3);
        } else {
            lp.topMargin = (int) selectRect.bottom + 3;
        }
        updateViewLayout(rotateBarView, lp);
    }

    private void rotate(RotateDegree degree) {
        rotationDegrees += degree.getDegree();
        // The first rotation captures the selected area once; afterwards touch editing is disabled
        if (!snapshotTaken) {
            snapshotTaken = true;
            Rect snapshotRect = new Rect();
            selectRect.round(snapshotRect);
            // This view is made invisible during plate.captureRect and visible again right after,
            // so its frame and toolbar are not shown while the area is read.
            setVisibility(View.INVISIBLE);
            snapshotBitmap = plate.captureRect(snapshotRect, true);
            setVisibility(View.VISIBLE);
            // A 3 px stroke centred on the edge reaches 1.5 px inside it, so this 2 px inset lies
            // inside the dashed line.
            insetSelectRect = new RectF();
            insetSelectRect.left = selectRect.left + 2;
            insetSelectRect.top = selectRect.top + 2;
            insetSelectRect.right = selectRect.right - 2;
            insetSelectRect.bottom = selectRect.bottom - 2;
        }
        // Bounds come from the fixed inset rect, not the current selectRect, so every step pivots
        // about the same top-left corner.
        rotatedBounds = computeRotatedBounds(insetSelectRect, rotationDegrees);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotationDegrees);
        rotatedBitmap = Bitmap.createBitmap(snapshotBitmap, 0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight(), rotateMatrix, true);
        // The dashed frame and handles now wrap the rotated image instead of the original area.
        selectRect.left = rotatedBounds.left;
        selectRect.top = rotatedBounds.top;
        selectRect.right = rotatedBounds.right;
        selectRect.bottom = rotatedBounds.bottom;
        updateToolbarPosition();
        invalidate();
    }

    /**
     * Rotates frame about its top-left corner, takes the axis-aligned box of the result and moves
     * that box back so its top-left is the frame's top-left. For (10,10,110,60) at 90 the box is
     * (-40,10,10,110), which offsetTo shifts to (10,10,60,110).
     */
    Rect computeRotatedBounds(RectF frame, int degree) {
        RectF rotatedFrame = new RectF();

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, frame.left, frame.top);
        matrix.mapRect(rotatedFrame, frame);

        rotatedFrame.offsetTo(frame.left, frame.top);

        Rect rect = new Rect();
        rotatedFrame.round(rect);
        return rect;
    }

}
