/*
 * Keeps one shared Paint plus preset stroke, fill and text styles whose sizes and colours are read
 * once from the Context when the object is built. Each apply method rewrites the style and colour
 * of that single Paint, and callers then draw with getPaint(). The Paint's state carries over
 * between draws, so an apply call must come right before every draw that depends on it.
 */
package com.allalix.fudao.palette.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.allalix.fudao.palette.R;

public class ShapePaint {

    private float thinWidth;
    private final int thinColor;

    private float thickWidth;
    private final int thickColor;

    private final float hairlineWidth;
    private final int gridColor;

    private final int fillColor;

    private final float textSize;
    private final int accentColor;

    /**
     * The single Paint reused for every shape; its settings stay in place until the next apply
     * call changes them.
     */
    private Paint paint;

    public ShapePaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // dpToPx multiplies by the screen density and adds 0.5, so at density 2.0 half a dp gives
        // 1.5 px and 2 dp gives 4.5 px.
        thinWidth = ShapeUtils.dpToPx(context, 0.5f);
        thinColor = ContextCompat.getColor(context, R.color.c04);

        thickWidth = ShapeUtils.dpToPx(context, 2f);
        thickColor = ContextCompat.getColor(context, R.color.b15);

        hairlineWidth = ShapeUtils.dpToPx(context, 0.5f);
        gridColor = ContextCompat.getColor(context, R.color.r01);

        fillColor = ContextCompat.getColor(context, R.color.c01);

        textSize = ShapeUtils.dpToPx(context, 12f);
        accentColor = ContextCompat.getColor(context, R.color.c11);
    }

    public void applyThinStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thinWidth);
        paint.setColor(thinColor);
        paint.setPathEffect(null);
    }

    public void applyThickStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickWidth);
        paint.setColor(thickColor);
        paint.setPathEffect(null);
    }

    public void applyDashedStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickWidth);
        paint.setColor(thickColor);
        // The dash intervals are 10 px drawn and then 2 px skipped, repeating from phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 2}, 0));
    }

    public void applyHairlineStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(hairlineWidth);
        paint.setColor(gridColor);
        paint.setPathEffect(null);
    }

    public void applyFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setPathEffect(null);
    }

    public void applyThickFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(thickColor);
        paint.setPathEffect(null);
    }

    /**
     * Centred alignment makes the x passed to drawText the middle of the text. This method and
     * applyAccentFill do not set the path effect, so it stays as the previous apply call left it.
     */
    public void applyText() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void applyAccentFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(accentColor);
    }

    public float getHairlineWidth() {
        return hairlineWidth;
    }

    public Paint getPaint() {
        return paint;
    }
}
