/*
 * Lets the user pick an area of a DrawPlate's content, turn it with the toolbar's rotate button,
 * then send or cancel. The first rotation captures the pixels under selectRect into sourceBitmap
 * and fixes selectedRect as that original area. Every rotation then rebuilds rotatedBitmap from
 * sourceBitmap with the summed angle and reshapes selectRect to the rotated bounds. onDraw paints
 * the original area with the background color and draws the rotated copy over it before the base
 * frame. After the first rotation, touches no longer drag or resize the frame.
 */
package com.allalix.fudao.palette.v4_newui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allalix.fudao.palette.v4.R;
import com.allalix.fudao.palette.v4_newui.DrawPlate;
import com.allalix.fudao.palette.RotateDegree;

/**
 * 图片选择View
 * 继承SelectView，完成图片的选择、旋转操作
 */
public class ImageSelectView extends SelectView {


    /**
     * Set in createToolbar, which SelectView's constructor calls before this class's field
     * initializers run; these toolbar fields have no initializer, so the values stored there
     * survive.
     */
    private LinearLayout rotateBarLayout;
    private ImageView rotateRightButton;
    private ImageView closeButton;
    private ImageView sendButton;
    private DrawPlate drawPlate;

    //是否旋转过，旋转过以后就不能拖动
    private boolean hasRotated = false;
    //总共旋转的角度
    private int rotationDegrees = 0;

    //当前要显示的图片
    private Bitmap rotatedBitmap;

    //刚进行旋转操作时拿到的图片
    private Bitmap sourceBitmap;

    //最后显示在屏幕上的图片的区域
    private Rect rotatedBounds;

    private float density3;

    public ImageSelectView(Context context, Rect initialRect, DrawPlate drawPlate) {
        super(context, initialRect);
        this.drawPlate = drawPlate;
        density3 = getContext().getResources().getDisplayMetrics().density;

    }

    /**
     * 变形的区域
     */


    private RectF selectedRect;

    /**
     * Created on the first draw after a rotation and reused; it paints selectedRect with the
     * background color, so the original area is covered before the rotated copy is drawn.
     */
    private Paint fillPaint;

    private void initFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(getResources().getColor(R.color.fudao_background));
            fillPaint.setStyle(Paint.Style.FILL);
        }
    }


    @Override
    protected View createToolbar() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_rotate_bar_v4_new, this, false);
        rotateBarLayout = (LinearLayout) v;

        //点击旋转
        rotateRightButton = v.findViewById(R.id.rotateRight90Iv);
        rotateRightButton.setOnClickListener(view -> {
            rotate(RotateDegree.CW_90);
            if (rotateOperateListener != null) {
                rotateOperateListener.onRotate();
            }
        });

        //取消
        closeButton = v.findViewById(R.id.rotateCloseIv);
        closeButton.setOnClickListener(view -> {
            if (imageRotateListener != null) {
                imageRotateListener.onSelectCancel();
            }
            if (rotateOperateListener != null) {
                rotateOperateListener.onSelectCancel();
            }

        });

        //发送
        sendButton = v.findViewById(R.id.rotateSendIv);
        sendButton.setOnClickListener(view -> {
            // selectedRect is the area as captured before rotation, not the rotated frame, and a
            // copy is sent so the listener can't alter this field. rotationDegrees is the running
            // sum of all clicks and is not wrapped at 360 here.
            RectF sendRectF = new RectF(selectedRect);
            if (imageRotateListener != null)
                imageRotateListener.onSend(sendRectF, RotateDegree.toRotateDegree(rotationDegrees));
            if (rotateOperateListener != null) {
                rotateOperateListener.onSend();
            }
        });
        return rotateBarLayout;
    }

    @Override
    protected Paint createBorderPaint() {
        // The 4-px stroke is centred on the frame line, so it reaches 2 px inside selectRect,
        // which is the inset rotate gives selectedRect.
        Paint mBorderPaint = new Paint();
        mBorderPaint.setColor(getResources().getColor(R.color.c13));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(4f);
        return mBorderPaint;
    }

    @Override
    protected void notifyCancel() {
        if (imageRotateListener != null) {
            imageRotateListener.onSelectCancel();
        }
    }


    private RotateOperateListener rotateOperateListener;
    private ImageRotateListener imageRotateListener;


    @Override
    public void updateToolbarPosition() {
        //将toolbar放在选择区域的右下方
        LayoutParams lp = (LayoutParams) rotateBarLayout.getLayoutParams();
        // Right-aligns the bar with the selection: its left margin sits 216*density left of
        // selectRect.right, clamped to 0. With density 2 and right 600 the margin is 168; with
        // right 300 it would be negative, so it becomes 0.
        if (selectRect.right - density3 * 216 < 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = (int) (selectRect.right - density3 * 216);
        }
        lp.rightMargin = (int) (getWidth() - selectRect.right);
        // The bar goes 3 px below the selection unless that leaves less than 40*density under it;
        // then it is pinned that far above the bottom. Height 1000, density 2 and bottom 950 give
        // 917.
        if (selectRect.bottom > getHeight() - density3 * 40) {
            lp.topMargin = (int) (getHeight() - density3 * 40 - 3);
        } else {
            lp.topMargin = (int) selectRect.bottom + 3;
        }
        updateViewLayout(rotateBarLayout, lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both stay null until the first rotation. The fill must be drawn before the bitmap so it
        // lies underneath.
        if (selectedRect != null) {
            initFillPaint();
            canvas.drawRect(selectedRect, fillPaint);
        }
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            canvas.drawBitmap(rotatedBitmap, null, rotatedBounds, null);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false refuses the gesture, so the frame stays matched to the captured area.
        // Toolbar buttons are children and still get their clicks.
        if (hasRotated) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setRotateListener(ImageRotateListener rotateListener) {
        this.imageRotateListener = rotateListener;
    }

    public void setRotateListener(RotateOperateListener rotateListener) {
        this.rotateOperateListener = rotateListener;
    }

    @Override
    protected Paint createHandlePaint() {
        Paint mHandlePaint = new Paint();
        mHandlePaint.setColor(getResources().getColor(R.color.c01));
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setStrokeWidth(1f);
        return mHandlePaint;
    }

    @Override
    protected Paint createOutlinePaint() {
        Paint mOutlinePaint = new Paint();
        mOutlinePaint.setColor(getResources().getColor(R.color.c23));
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(1f);
        return mOutlinePaint;
    }

    private void rotate(RotateDegree rotateDegree) {
        // Angles are summed, not replaced, so each rebuild below turns the untouched sourceBitmap
        // by the full angle instead of turning an already turned bitmap again.
        rotationDegrees += rotateDegree.getDegree();
        if (!hasRotated) {
            //第一次旋转
            hasRotated = true;

            //完事儿之后，selectedRect是图片上未经变化的区域
            //为了拿到图片上这块区域的图片内容，先获取（第一次旋转过程中,sourceBitmap保持不变）
            Rect captureRect = new Rect();
            selectRect.round(captureRect);
            setVisibility(View.INVISIBLE);
            sourceBitmap = drawPlate.captureRgbBitmap(captureRect, true);
            setVisibility(View.VISIBLE);

            // The captured area minus 2 px on each side, which keeps the frame stroke out. It
            // stays fixed for all later rotations and is what send reports.
            selectedRect = new RectF();
            selectedRect.left = selectRect.left + 2;
            selectedRect.top = selectRect.top + 2;
            selectedRect.right = selectRect.right - 2;
            selectedRect.bottom = selectRect.bottom - 2;
        }

        //在selectedRect的基础上，变化到新的长方形
        rotatedBounds = computeRotatedBounds(selectedRect, rotationDegrees);
        //在图片上应用matrix
        Matrix matrix = new Matrix();
        //在旋转selectedRect的基础上，进行总度数的旋转
        matrix.setRotate(rotationDegrees);
        // A new bitmap is built from the whole sourceBitmap each time, with filtering on; at 90 or
        // 270 degrees its width and height swap.
        rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        //修整selectRect
        selectRect.left = rotatedBounds.left;
        selectRect.top = rotatedBounds.top;
        selectRect.right = rotatedBounds.right;
        selectRect.bottom = rotatedBounds.bottom;
        updateToolbarPosition();
        invalidate();
    }

    public interface ImageRotateListener {
        void onSend(RectF selectedRect, RotateDegree rotateDegree);

        void onSelectCancel();
    }


    /**
     * 根据变化前的Rect计算变化后的Rect
     *
     * @param source        变化之前的Rect
     * @param totalRotation 总的旋转角度
     */
    /* package */ Rect computeRotatedBounds(RectF source, int totalRotation) {
        // Rotates about the top-left corner, takes the axis-aligned bounds, then moves them back
        // so that corner stays put. For source (100,100,400,200) at 90 degrees the bounds are 100
        // wide and 300 high, giving (100,100,200,400); at 180 the size is unchanged.
        RectF result = new RectF();
        Matrix matrix = new Matrix();
        matrix.setRotate(totalRotation, source.left, source.top);
        matrix.mapRect(result, source);
        result.offsetTo(source.left, source.top);
        Rect rect = new Rect();
        result.round(rect);
        return rect;
    }

    public interface RotateOperateListener {
        void onSelectCancel();

        void onRotate();

        void onSend();
    }
}
