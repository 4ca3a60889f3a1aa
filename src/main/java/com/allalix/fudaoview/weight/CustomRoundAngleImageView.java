/*
 * An ImageView that clips its drawing to a rectangle with four separately sized rounded corners.
 * The radii come from the Custom_Round_Image_View attributes, and the general radius fills any
 * corner left at 0. onLayout records the view size, and onDraw builds the clip path from that size
 * before the image is drawn.
 */
package com.allalix.fudaoview.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.allalix.fudaoview.R;

public class CustomRoundAngleImageView extends ImageView{


    /**
     * Set in onLayout and 0 before the first layout, which makes the height test in onDraw fail
     * and skips clipping.
     */
    float width, height;
    private int leftTopRadius, leftBottomRadius, radius, rightTopRadius, rightBottomRadius;
    private int defaultRadius = 0;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        //禁用硬件加速，不然 clipPath 无效
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        radius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_radius, defaultRadius);
        leftTopRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_left_top_radius, defaultRadius);
        rightTopRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_right_top_radius, defaultRadius);
        rightBottomRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_right_bottom_radius, defaultRadius);
        leftBottomRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_left_bottom_radius, defaultRadius);
        //如果自定义四个角的大小，就使用自定义的大小，否则使用默认值。
        if (defaultRadius == leftTopRadius) {
            // A corner explicitly set to 0 also counts as unset and takes the general radius; e.g.
            // radius 16 with left_top_radius 0 gives a 16-pixel corner.
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //宽高足够容纳圆角时才按圆角裁剪
        if (width >= Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius)
                && height > Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius)) {
            // The width must fit the larger left corner plus the larger right corner, and the
            // height the larger top plus the larger bottom; e.g. a 100-wide view with left corners
            // of 30 and right corners of 40 passes, since 100 >= 70. Height uses a strict >, so a
            // height exactly equal to its sum is drawn unclipped.
            Path path = new Path();
            // The path runs clockwise from the end of the top-left curve, and each corner is a
            // quadTo whose control point is the actual rectangle corner.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(width - rightTopRadius, 0);//右上
            path.quadTo(width, 0, width, rightTopRadius);
            path.lineTo(width, height - rightBottomRadius);//右下
            path.quadTo(width, height, width - rightBottomRadius, height);
            path.lineTo(leftBottomRadius, height);//左下
            path.quadTo(0, height, 0, height - leftBottomRadius);
            path.lineTo(0, leftTopRadius);//左上
            path.quadTo(0, 0, leftTopRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for onDraw, so the clip follows a size change only after a new layout.
        width = getWidth();
        height = getHeight();
    }


    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }
}
