/*
 * Replaces its text range with a drawable at its intrinsic size, with its left edge at x and its
 * bottom edge on the baseline y. getSize reports the intrinsic width and leaves fm untouched, so
 * the following text starts right after the image and the line height does not change.
 */
package com.allalix.fudaoview.weight.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

class DrawableSpan(private val drawable: Drawable) : ReplacementSpan() {

    private val fontMetrics = Paint.FontMetrics()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        paint.getFontMetrics(fontMetrics)
        drawable.bounds = Rect(x.toInt(), y - drawable.intrinsicHeight, (x + drawable.intrinsicWidth).toInt(), y)
        drawable.draw(canvas)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return drawable.intrinsicWidth
    }

}
