/*
 * Keeps one Android Paint that all shape drawing shares and switches it between preset looks:
 * text, fill, solid border, dashed line, thin line and solid line. The constructor turns dp sizes
 * into pixels and reads every color from resources once. Each set…Style method changes that same
 * Paint in place, so a caller must call the style method it needs right before drawing with
 * getPaint(), as SolidLine.draw does. Any setting a style method does not touch stays as the
 * previous style left it.
 */
package com.allalix.fudao.palette.v3.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.allalix.fudao.palette.v3.R;

public class ShapePaint {

    private final float textSize;
    private final int textColor;
    /**
     * One Paint object reused for every style, with anti-aliasing and bitmap filtering on from the
     * start.
     */
    private Paint paint = new Paint();
    private final int dashedColor;
    /**
     * The 2dp width is used by both the dashed style and the solid line style.
     */
    private float dashedStrokeWidth;
    private final float thinStrokeWidth;
    private final int solidColor;
    private float lightStrokeWidth;
    private final int thinColor;
    private final int fillColor;

    public ShapePaint(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // dp2px multiplies by screen density and adds 0.5, so at density 3 a 0.5dp width becomes
        // 0.5*3+0.5 = 2.0px.
        lightStrokeWidth = ShapeUtils.dp2px(context, 0.5f);
        solidColor = ContextCompat.getColor(context, R.color.c04);
        dashedStrokeWidth = ShapeUtils.dp2px(context, 2f);
        dashedColor = ContextCompat.getColor(context, R.color.b15);
        thinStrokeWidth = ShapeUtils.dp2px(context, 0.5f);
        thinColor = ContextCompat.getColor(context, R.color.r01);
        textColor = ContextCompat.getColor(context, R.color.c01);
        textSize = ShapeUtils.dp2px(context, 12f);
        fillColor = ContextCompat.getColor(context, R.color.c11);
    }

    public void setTextStyle() {
        paint.setStyle(Paint.Style.FILL);// 实心
        paint.setColor(textColor);
        paint.setTextSize(textSize);// 字号
        // With CENTER alignment, the x passed to drawText marks the horizontal middle of the text,
        // not its left edge.
        paint.setTextAlign(Paint.Align.CENTER);// 起点居中
    }

    /**
     * 画笔内部颜色，填充色
     */
    public void setFillStyle() {
        paint.setStyle(Paint.Style.FILL);// 实心
        paint.setColor(fillColor);
    }

    public void setSolidBorderStyle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lightStrokeWidth);
        paint.setColor(solidColor);
        paint.setPathEffect(null);// 实线
    }

    /**
     * 画笔线框 虚线样式
     */
    public void setDashedStyle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashedStrokeWidth);
        paint.setColor(dashedColor);
        // The intervals give dashes 10px long with 2px gaps, starting at phase 0; each call builds
        // a new effect object.
        paint.setPathEffect(new DashPathEffect(new float[]{10f, 2f}, 0f));// 虚线
    }

    public void setThinLineStyle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thinStrokeWidth);
        paint.setColor(thinColor);
        paint.setPathEffect(null);// 实线
    }

    /**
     * Unlike setTextStyle, this sets neither text size nor alignment, so both keep whatever value
     * was last set.
     */
    public void setTextFillStyle() {
        paint.setStyle(Paint.Style.FILL);// 实心
        paint.setColor(textColor);
        paint.setPathEffect(null);
    }

    public void setSolidLineStyle() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashedStrokeWidth);
        paint.setColor(dashedColor);
        paint.setPathEffect(null);
    }

    /**
     * Fills with the dashed-line color rather than fillColor.
     */
    public void setLineFillStyle() {
        paint.setStyle(Paint.Style.FILL);// 实心
        paint.setColor(dashedColor);
        paint.setPathEffect(null);
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The 0.5dp thin width in pixels, fixed when the object is constructed.
     */
    public float getThinStrokeWidth() {
        return thinStrokeWidth;
    }
}
