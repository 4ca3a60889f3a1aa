/*
 * Keeps one shared Paint and switches it between preset drawing styles: text, fill, thin stroke,
 * dashed stroke, border, and plain strokes or fills in the dash color. Sizes are converted from dp
 * to px and colors are read from resources once, at construction. Each apply method overwrites the
 * relevant properties of that same Paint. A caller must therefore call an apply method just before
 * getPaint and draw, because the Paint keeps whatever the last apply call left.
 */
package com.allalix.fudao.palette.v4_newui.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.allalix.fudao.palette.v4.R;

public class ShapePaint {
    /**
     * The only Paint this object hands out; every apply method mutates it in place rather than
     * making a copy.
     */
    private Paint paint;

    // 默认画笔 [START]
    private float thinStrokeWidth;
    private final int thinStrokeColor;
    private float dashStrokeWidth;
    private final int dashColor;
    private final float borderStrokeWidth;
    private final int borderColor;
    private final int textColor;
    private final float textSize;
    private final int fillColor;
    // 默认画笔 [END]

    public ShapePaint(Context context) {
        paint = new Paint();
        // Starts as an anti-aliased stroke paint, so drawing with it before any apply call gives
        // outlines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Widths are in px for the given context's density and keep the +0.5 added by dpToPx, for
        // example 0.5 dp at density 2 becomes 1.5 px.
        thinStrokeWidth = ShapeUtils.dpToPx(context, 0.5f);
        thinStrokeColor = ContextCompat.getColor(context, R.color.c10);
        dashStrokeWidth = ShapeUtils.dpToPx(context, 2.0f);
        dashColor = ContextCompat.getColor(context, R.color.b15);
        borderStrokeWidth = ShapeUtils.dpToPx(context, 0.5f);
        borderColor = ContextCompat.getColor(context, R.color.c10);
        textColor = ContextCompat.getColor(context, R.color.c01);
        textSize = ShapeUtils.dpToPx(context,12.0f);
        fillColor = ContextCompat.getColor(context, R.color.c11);
    }

    // 文字
    public void applyTextStyle() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    // 填充
    public void applyFillStyle() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
    }

    // 细实线
    public void applyThinStroke() {
        paint.setStyle(Paint.Style.STROKE);
        // The path effect is cleared here so that a dash pattern left by applyDashedStroke does
        // not carry over to the thin line.
        paint.setStrokeWidth(thinStrokeWidth);
        paint.setColor(thinStrokeColor);
        paint.setPathEffect(null);
    }

    // 较粗虚线
    public void applyDashedStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashStrokeWidth);
        paint.setColor(dashColor);
        // The dash pattern is 10 px drawn then 2 px skipped, starting at phase 0; a new effect
        // object is built on each call.
        paint.setPathEffect(new DashPathEffect(new float[]{10, 2}, 0));
    }

    // 边线
    public void applyBorderStroke() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderStrokeWidth);
        paint.setColor(borderColor);
        paint.setPathEffect(null);
    }

    // 文字
    public void applyTextFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setPathEffect(null);
    }

    /**
     * Uses the dashed stroke's width and color but clears the path effect, so the line comes out
     * solid.
     */
    public void applyDashStrokeNoEffect() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dashStrokeWidth);
        paint.setColor(dashColor);
        paint.setPathEffect(null);
    }

    /**
     * Fills shapes with the dash color instead of the regular fill color.
     */
    public void applyDashFill() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dashColor);
        paint.setPathEffect(null);
    }

    /**
     * Returns the shared instance, so its style is set by whichever apply method ran last.
     */
    public Paint getPaint() {
        return paint;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }
}
