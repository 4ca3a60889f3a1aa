/*
 * Shows a selection over a drawing surface with a red dashed border and a bar of rotate buttons,
 * and turns the chosen region into a rotated preview. The first rotate press captures the selected
 * region from the DrawPlate as a bitmap, fixes the region and stops drag handling. Each later
 * press adds to a running angle and rotates that same captured bitmap again, then resizes the
 * selection border to the rotated image's bounds. Cancel and send are reported to an
 * ImageRotateListener; send carries the fixed region and the running angle.
 */
package com.allalix.fudao.palette.v3.view;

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

import com.allalix.fudao.palette.v3.DrawPlate;
import com.allalix.fudao.palette.v3.R;
import com.allalix.fudao.palette.RotateDegree;

/**
 * 图片选中类，显示选中矩形，红色虚线边框，支持图片旋转
 */
public class ImageSelectView extends SelectView {

    /**
     * These bar fields are assigned in createOperationView, which the SelectView constructor calls
     * before this class's constructor body runs; they have no initializers, so Java keeps the
     * values set during that call.
     */
    private LinearLayout rotateBar;         //旋转操作栏
    private ImageView rotateLeft90Button;   //逆时针旋转90度
    private ImageView rotateRight90Button;  //顺时针旋转90度
    private ImageView rotate180Button;      //旋转180度
    private ImageView rotateCloseButton;    //取消操作
    private ImageView rotateSendButton;     //确认，发送图片

    //选中的区域
    private RectF cropRect;
    //图片选中区域背景色
    private Paint backgroundPaint;
    //设备密度
    private float density;
    /**
     * Captured on the first rotation only; every later rotation starts again from this bitmap with
     * the summed angle, so resampling is not repeated on an already rotated image.
     */
    private Bitmap sourceBitmap;
    /**
     * Preview drawn by onDraw, stretched into rotatedBounds, which rotate also copies into
     * selectRect.
     */
    private Bitmap rotatedBitmap;
    private Rect rotatedBounds;
    //标志图片是否开始旋转，若点击旋转按钮，则为true
    private boolean rotationStarted = false;
    //当前旋转角度
    private int totalDegree = 0;
    private DrawPlate drawPlate;
    private ImageRotateListener rotateListener;

    /**
     * density is read only after super returns, so it is still zero while the SelectView
     * constructor runs createOperationView; it is first needed later, by
     * updateOperationViewLayout.
     */
    public ImageSelectView(Context context, Rect rect, DrawPlate views) {
        super(context, rect);
        this.drawPlate = views;
        this.density = getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Created lazily on the first draw that has a crop rect, then reused.
     */
    private void initBackgroundPaint() {
        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(getResources().getColor(R.color.fudao_background));
            backgroundPaint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected View createOperationView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar_v3, this, false);

        rotateBar = (LinearLayout) view;

        rotateLeft90Button = view.findViewById(R.id.rotateLeft90Iv);
        rotateLeft90Button.setOnClickListener(v -> {
            rotate(RotateDegree.CCW_90);
        });
        rotateRight90Button = view.findViewById(R.id.rotateRight90Iv);
        rotateRight90Button.setOnClickListener(v -> {
            rotate(RotateDegree.CW_90);
        });

        rotate180Button = view.findViewById(R.id.rotate180Iv);
        rotate180Button.setOnClickListener(v -> {
            rotate(RotateDegree.CW_180);
        });
        rotateCloseButton = view.findViewById(R.id.rotateCloseIv);
        rotateCloseButton.setOnClickListener(v -> {
            //点击关闭按钮后，关闭截图功能
            if (rotateListener != null)
                rotateListener.onSelectCancel();
        });
        rotateSendButton = view.findViewById(R.id.rotateSendIv);
        rotateSendButton.setOnClickListener(v -> {
            // A copy is passed so the listener cannot change cropRect; it is the inset region from
            // before any rotation, paired with the summed angle converted by
            // RotateDegree.toRotateDegree.
            RectF cropBounds = new RectF(cropRect);
            if (rotateListener != null)
                rotateListener.onRotateConfirm(cropBounds, RotateDegree.toRotateDegree(totalDegree));
        });

        return rotateBar;
    }

    /**
     * Order matters: the fill covers the original content inside the fixed region, the base class
     * then draws the border and corner squares, and the rotated preview is painted last; a
     * recycled preview is skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //画背景覆盖层：
        if (cropRect != null) {
            initBackgroundPaint();
            canvas.drawRect(cropRect, backgroundPaint);
        }
        super.onDraw(canvas);
        //画旋转后的图形
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled())
            canvas.drawBitmap(rotatedBitmap, null, rotatedBounds, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //开始旋转后不再响应拖动
        if (rotationStarted) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected Paint createDragPointPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.paint_red));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        return paint;
    }

    @Override
    protected Paint createSelectAreaPaint() {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.paint_red));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        // Dashes are 6 px on and 4 px off, starting at phase 1.
        paint.setPathEffect(new DashPathEffect(new float[]{6, 4}, 1));
        return paint;
    }

    @Override
    protected void onCancel() {
        //点击关闭按钮后，关闭截图功能
        if (rotateListener != null)
            rotateListener.onSelectCancel();
    }

    @Override
    public void updateOperationViewLayout() {
        //根据选中区域的位置，确定旋转操作栏的位置。如果选中区域接近底部，则把操作栏放到图片内部下面，不能超出屏幕
        FrameLayout.LayoutParams params = (LayoutParams) rotateBar.getLayoutParams();

        //left的位置:
        if (selectRect.right - 243 * density < 0)
            params.leftMargin = 0;
        else
            params.leftMargin = (int) (selectRect.right - 243 * density);

        //right的位置:
        params.rightMargin = (int) (getWidth() - selectRect.right);

        //顶部位置：如果选中区域拉到底部，则底部操作栏上移
        if (selectRect.bottom > getHeight() - 37 * density)
            params.topMargin = (int) (getHeight() - 37 * density - 3);
        else
            params.topMargin = (int) selectRect.bottom + 3;
        updateViewLayout(rotateBar, params);
    }

    private void rotate(RotateDegree rotateDegree) {
        // The angle keeps accumulating across presses and is not reduced modulo 360 here.
        totalDegree += rotateDegree.getDegree();

        if (!rotationStarted) {
            rotationStarted = true;
            // 把选中的区域转换为bitmap来显示
            Rect rect = new Rect();
            selectRect.round(rect);
            // The overlay is hidden while drawPlate captures the rounded selection, then shown
            // again.
            setVisibility(INVISIBLE);
            sourceBitmap = drawPlate.captureRegion(rect, true);
            setVisibility(VISIBLE);

            // 取红色边框内部的区域
            cropRect = new RectF();

            // Inset by 2 px on each side to take the area inside the 3 px border; this rect is set
            // once and kept for every later press.
            cropRect.left = selectRect.left + 2;
            cropRect.top = selectRect.top + 2;
            cropRect.right = selectRect.right - 2;
            cropRect.bottom = selectRect.bottom - 2;
        }
        // 根据原始位图和总度数对图片进行旋转处理
        rotatedBounds = getRotatedBounds(cropRect, totalDegree);
        Matrix matrix = new Matrix();
        matrix.setRotate(totalDegree);

        // The filter flag requests bilinear filtering while rotating.
        rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        //文档的大小和边框都要变化
        selectRect.left = rotatedBounds.left;
        selectRect.top = rotatedBounds.top;
        selectRect.right = rotatedBounds.right;
        selectRect.bottom = rotatedBounds.bottom;
        //rotateBar位置要变化
        updateOperationViewLayout();
        invalidate();
    }

    /**
     * Rotates the rect about its top-left, takes the axis-aligned bounding box, then moves it back
     * so its top-left matches the original; e.g. (100,50,300,150) at 90 degrees becomes
     * (100,50,200,250), width and height swapped.
     */
    Rect getRotatedBounds(RectF rotateBounds, int degrees) {
        RectF rotatedBounds = new RectF();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, rotateBounds.left, rotateBounds.top);
        matrix.mapRect(rotatedBounds, rotateBounds);
        rotatedBounds.offsetTo(rotateBounds.left, rotateBounds.top);

        Rect bounds = new Rect();
        rotatedBounds.round(bounds);
        return bounds;
    }

    public void setRotateListener(ImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /**
     * Receives the close button and onCancel as onSelectCancel, and the send button as
     * onRotateConfirm.
     */
    public interface ImageRotateListener {
        void onSelectCancel();

        void onRotateConfirm(RectF rotateBounds, RotateDegree rotateDegree);

    }
}
