/*
 * Draws a selection frame over a DrawPlate and, once a rotate button is tapped, shows the selected
 * region rotated in place. The first rotation freezes the selection. It captures the region from
 * the plate, stores a crop rectangle inset by 2 px, and from then on refuses touches. Every
 * rotation adds to totalDegree, rotates the original capture by that total, and moves selectArea
 * and the toolbar to the rotated bounds. Send passes a copy of the crop rectangle and the total
 * angle to the listener; the close button and the base-class close hook both call onClose.
 */
package com.allalix.fudao.palette.view;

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

import com.allalix.fudao.palette.DrawPlate;
import com.allalix.fudao.palette.R;
import com.allalix.fudao.palette.RotateDegree;

public class ImageSelectView extends SelectView {
    /**
     * Where the rotated bitmap is drawn, in view coordinates, as computed by computeRotatedBounds;
     * it is also copied into selectArea after each rotation.
     */
    private Rect rotatedBounds;
    private Bitmap rotatedBitmap;
    private DrawPlate drawPlate;
    /**
     * Capture taken on the first rotation only; each later rotation starts again from this bitmap
     * rather than from the previous rotated one.
     */
    private Bitmap sourceBitmap;
    private LinearLayout toolbar;
    private float density;
    /**
     * Set by the first rotateBy call; after that no new capture is taken and onTouchEvent ignores
     * touches.
     */
    private boolean rotationStarted = false;
    private ImageRotateListener rotateListener;
    private Paint backgroundPaint;
    private ImageView sendButton;
    private ImageView closeButton;
    private ImageView rotateLeft90Button;
    private ImageView rotateRight90Button;
    private ImageView rotate180Button;
    /**
     * Sum of getDegree() for every rotation applied so far; it is not reduced modulo 360 here
     * before being passed to RotateDegree.toRotateDegree on send.
     */
    private int totalDegree = 0;
    /**
     * Selection at the moment of the first rotation, shrunk by 2 px on each side; it stays fixed
     * afterwards, is filled with the background colour in onDraw, and is reported on send.
     */
    private RectF cropRect;

    public ImageSelectView(Context context, Rect rect, DrawPlate drawPlate) {
        super(context, rect);
        this.drawPlate = drawPlate;
        // Pixels per dp, used by updateToolbarPosition to turn the toolbar's 243 dp width and 37
        // dp height into pixels.
        density = getContext().getResources().getDisplayMetrics().density;
    }

    public void setRotateListener(ImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    @Override
    protected View createContentView() {
        // Inflated without attaching; SelectView.initViews adds the returned view with addView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar, this, false);
        toolbar = (LinearLayout) contentView;
        rotateLeft90Button = (ImageView) contentView.findViewById(R.id.rotateLeft90Iv);
        rotateLeft90Button.setOnClickListener(v -> rotateBy(RotateDegree.CCW_90));
        rotateRight90Button = (ImageView) contentView.findViewById(R.id.rotateRight90Iv);
        rotateRight90Button.setOnClickListener(v -> rotateBy(RotateDegree.CW_90));
        rotate180Button = (ImageView) contentView.findViewById(R.id.rotate180Iv);
        rotate180Button.setOnClickListener(v -> rotateBy(RotateDegree.CW_180));

        closeButton = (ImageView) contentView.findViewById(R.id.rotateCloseIv);
        closeButton.setOnClickListener(v -> {
            if (rotateListener != null) {
                rotateListener.onClose();
            }
        });
        sendButton = (ImageView) contentView.findViewById(R.id.rotateSendIv);
        sendButton.setOnClickListener(v -> {
            // A copy, so the listener cannot change the rectangle this view keeps drawing.
            RectF finalRect = new RectF(cropRect);
            if (rotateListener != null) {
                rotateListener.onRotateSend(finalRect, RotateDegree.toRotateDegree(totalDegree));
            }
        });
        return contentView;
    }

    /**
     * The angle is accumulated before the first-rotation check, so even the first call rotates by
     * the tapped amount.
     */
    private void rotateBy(RotateDegree rotateDegree) {
        totalDegree += rotateDegree.getDegree();
        // 如果第一次旋转，则从屏幕上进行截屏
        if (!rotationStarted) {
            rotationStarted = true;
            Rect rect = new Rect();
            selectArea.round(rect);
            // The view is hidden only while captureRgb565 runs and is shown again straight after.
            setVisibility(INVISIBLE);
            sourceBitmap = drawPlate.captureRgb565(rect, true);
            setVisibility(VISIBLE);
            cropRect = new RectF();
            cropRect.left = selectArea.left + 2;
            cropRect.top = selectArea.top + 2;
            cropRect.right = selectArea.right - 2;
            cropRect.bottom = selectArea.bottom - 2;
        }
        // The bounds keep the crop's top-left corner. For example, a 100×50 crop at (10,20)
        // rotated to 90 gives bounds (10,20,60,120), which are 50 wide and 100 high.
        rotatedBounds = computeRotatedBounds(cropRect, totalDegree);
        Matrix matrix = new Matrix();
        matrix.setRotate(totalDegree);
        // Rotates the whole source capture by the total angle with filtering on, producing a
        // bitmap whose size matches the rotated bounds up to rounding.
        rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        selectArea.left = rotatedBounds.left;
        selectArea.top = rotatedBounds.top;
        selectArea.right = rotatedBounds.right;
        selectArea.bottom = rotatedBounds.bottom;
        updateToolbarPosition();
        invalidate();
    }

    /*
     *  开始旋转后，选区不再响应拖动
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false once rotating has begun means the selection can no longer be moved or
        // resized.
        if (rotationStarted) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 用背景色覆盖截屏区域
        if (cropRect != null) {
            ensureBackgroundPaint();
            canvas.drawRect(cropRect, backgroundPaint);
        }
        super.onDraw(canvas);
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            // A null source rectangle draws the whole bitmap scaled into rotatedBounds, which were
            // rounded to integers.
            canvas.drawBitmap(rotatedBitmap, null, rotatedBounds, null);
        }
    }

    /**
     * Created lazily on the first draw that has a crop rectangle.
     */
    private void ensureBackgroundPaint() {
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.fudao_background));
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected Paint createDragPointPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.paint_red));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        return paint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.paint_red));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // Dashes of 6 px on and 4 px off, starting 1 px into the pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 1));
        return paint;
    }

    @Override
    protected void onCloseRequested() {
        if (rotateListener != null) {
            rotateListener.onClose();
        }
    }

    @Override
    public void updateToolbarPosition() {
        // The toolbar is right-aligned with the selection and treated as 243 dp wide. With density
        // 2, right edge 600 gives leftMargin 114, while right edge 400 would go negative and is
        // held at 0.
        FrameLayout.LayoutParams toolbarParams = (LayoutParams) toolbar.getLayoutParams();
        if (selectArea.right - 243 * density < 0) {
            toolbarParams.leftMargin = 0;
        } else {
            toolbarParams.leftMargin = (int) (selectArea.right - 243 * density);
        }
        toolbarParams.rightMargin = (int) (getWidth() - selectArea.right);
        // The toolbar sits 3 px below the selection, unless that would put it within 37 dp of the
        // bottom edge; then it is pinned to that height above the bottom.
        if (selectArea.bottom > getHeight() - 37 * density) {
            toolbarParams.topMargin = (int) (getHeight() - 37 * density - 3);
        } else {
            toolbarParams.topMargin = (int) selectArea.bottom + 3;
        }
        updateViewLayout(toolbar, toolbarParams);
    }

    public interface ImageRotateListener {
        void onClose();

        void onRotateSend(RectF cropRect, RotateDegree rotateDegree);
    }

    /**
     * 计算一个矩形绕其左上角旋转一定角度后的最小包围矩形，并将结果的左上角移回原矩形的左上角。
     *
     * @param rect   原矩形
     * @param degree 旋转角度
     * @return 旋转后的最小包围矩形
     */
    Rect computeRotatedBounds(RectF rect, int degree) {
        // Example: rect (10,20,110,70) at 90 maps to (-40,20,10,120) around its top-left corner,
        // and offsetTo moves it to (10,20,60,120) before rounding.
        RectF r = new RectF();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, rect.left, rect.top);
        matrix.mapRect(r, rect);
        r.offsetTo(rect.left, rect.top);
        Rect result = new Rect();
        r.round(result);
        return result;
    }
}
