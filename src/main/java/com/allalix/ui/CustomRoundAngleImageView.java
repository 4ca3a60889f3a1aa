/*
 * Image view that clips its drawing to a rectangle with rounded corners, each of which can have
 * its own radius. The radii come from styled attributes at construction, and custom_radius fills
 * any corner left at 0. onLayout caches the size, and onDraw builds a clip path from the radii and
 * that cached size before the image is drawn. Each corner is drawn as a quadratic curve whose
 * control point is the rectangle's corner.
 */
package com.allalix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * PS：这个 图片 支持属性 custom_radius 自定义圆角
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    /** 左上角 */
    public int leftTopRadius;
    /** 右上角 */
    public int rightTopRadius;
    /** 右下角 */
    public int rightBottomRadius;
    /** 左下角 */
    public int leftBottomRadius;
    /** 自定义全部圆角 */
    public int customRadius;

    /**
     * This value is both the fallback for a missing attribute and the marker for an unset corner,
     * so a corner set explicitly to 0 also takes customRadius.
     */
    public int defaultRadius = 0;

    public float viewWidth;
    public float viewHeight;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        initAttrs(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttrs(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.Custom_Round_Image_View);
        customRadius = typedArray.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_custom_radius, defaultRadius);
        leftTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_left_top_radius, defaultRadius);
        rightTopRadius = typedArray.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_right_top_radius, defaultRadius);
        rightBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_right_bottom_radius, defaultRadius);
        leftBottomRadius = typedArray.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_left_bottom_radius, defaultRadius);

        // Example: custom_radius=8px and left_top_radius=20px, with the others unset, give corner
        // radii of 20, 8, 8 and 8.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = customRadius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = customRadius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = customRadius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = customRadius;
        }

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This is the width that the larger left and larger right corners need together; radii of
        // 20, 8, 8 and 8 give widthR=28 and heightR=28, so a 100x20 view is drawn without clipping
        // because 20 < 28.
        int widthR = Math.max(leftTopRadius, leftBottomRadius)
                + Math.max(rightTopRadius, rightBottomRadius);
        int heightR = Math.max(leftTopRadius, rightTopRadius)
                + Math.max(leftBottomRadius, rightBottomRadius);
        // 当半径之和大于宽，或半径之和大于高，则无需切割
        if (viewWidth >= widthR && viewHeight >= heightR) {
            Path path = new Path();

            // The path runs clockwise from the end of the top-left curve, and each quadTo bends
            // toward the bounding-box corner it rounds.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);


            canvas.clipPath(path);
        }

        // The image is drawn after the clip is applied, so only pixels inside the path appear.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // onDraw reads these cached values, so the clip follows the size from the most recent
        // layout pass.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }
}
