/*
 * Holds one shared Paint and reconfigures it in place for each drawing style, with pixel sizes and
 * resource colors resolved once in the constructor. Callers pick a style by calling a setup method
 * right before each draw, then draw with getPaint(). Because all setups mutate the same object,
 * any setting a setup does not touch carries over from the previous call: stroke width survives
 * fill setups, and setupText and setupLabelFill keep whatever path effect was last set.
 */
package com.allalix.fudao.palette.v4.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.allalix.fudao.palette.v4.R;

public class ShapePaint {

    /**
     * The single Paint handed out by getPaint; a reference kept by a caller reflects whichever
     * setup method ran last.
     */
    private Paint paint;
    private float thinWidth;
    private final int thinColor;
    private float thickWidth;
    private final int accentColor;
    private final float hairlineWidth;
    private final int borderColor;
    private final int fillColor;
    private final float textSize;
    private final int labelColor;

    public ShapePaint(Context context) {
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        // setFlags replaces the whole flag set, so only anti-aliasing and bitmap filtering are on.
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Widths keep the +0.5 that dpToPx adds, so 0.5dp at density 2 gives 1.5px, not 1px.
        this.thinWidth = ShapeUtils.dpToPx(context, 0.5f);
        this.thinColor = ContextCompat.getColor(context, R.color.c04);
        this.thickWidth = ShapeUtils.dpToPx(context, 2f);
        this.accentColor = ContextCompat.getColor(context, R.color.b15);
        this.hairlineWidth = ShapeUtils.dpToPx(context, 0.5f);
        this.borderColor = ContextCompat.getColor(context, R.color.r01);
        this.fillColor = ContextCompat.getColor(context, R.color.c01);
        this.textSize = ShapeUtils.dpToPx(context, 12);
        this.labelColor = ContextCompat.getColor(context, R.color.c11);
    }

    /**
     * Text is centered, so the x passed to drawText is the horizontal middle of the string; text
     * size and alignment persist into later setups that don't reset them.
     */
    public void setupText() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(fillColor);
        this.paint.setTextSize(textSize);
        this.paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setupLabelFill() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(labelColor);
    }

    public void setupThinStroke() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(thinWidth);
        this.paint.setColor(thinColor);
        this.paint.setPathEffect(null);
    }

    public void setupDashedStroke() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(thickWidth);
        this.paint.setColor(accentColor);
        // Dash lengths are raw pixels (10 on, 2 off, phase 0), not scaled by density; a new effect
        // object is made on every call.
        this.paint.setPathEffect(new DashPathEffect(new float[]{10, 2}, 0));
    }

    public void setupHairlineStroke() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(hairlineWidth);
        this.paint.setColor(borderColor);
        this.paint.setPathEffect(null);
    }

    public void setupFill() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(fillColor);
        this.paint.setPathEffect(null);
    }

    public void setupThickStroke() {
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(thickWidth);
        this.paint.setColor(accentColor);
        this.paint.setPathEffect(null);
    }

    public void setupAccentFill() {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(accentColor);
        this.paint.setPathEffect(null);
    }

    public Paint getPaint() {
        return paint;
    }

    public float getHairlineWidth() {
        return hairlineWidth;
    }

}
