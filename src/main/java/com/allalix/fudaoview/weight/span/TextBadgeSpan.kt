/*
 * Reserves a fixed slot of both margins plus the badge width, whatever the text length. draw makes
 * a rounded outline centred vertically between the line's top and bottom, then draws the text
 * centred in it with the span's own paint and text size, not the line's.
 */
package com.allalix.fudaoview.weight.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws its text inside a [width] x [height] outlined badge of [color], centred on the line, with
 * [leftMargin] and [rightMargin] of empty space around the badge.
 */
class TextBadgeSpan(private val color: Int,
                    private val width: Int,
                    private val height: Int,
                    private val radius: Float,
                    private val stroke: Float,
                    private val textSize: Float,
                    private val leftMargin: Int,
                    private val rightMargin: Int) : ReplacementSpan() {

    private val badgePaint = Paint().apply { isAntiAlias = true }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            leftMargin + width + rightMargin

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val centerY = (top + bottom) / 2f
        val rect = RectF(x + leftMargin, centerY - height / 2f, x + leftMargin + width, centerY + height / 2f)
        // The style is reset to stroke on every draw because the same paint is switched to fill
        // for the text below.
        badgePaint.style = Paint.Style.STROKE
        badgePaint.strokeWidth = stroke
        badgePaint.color = color
        canvas.drawRoundRect(rect, radius, radius, badgePaint)
        // Without text, only the outline is drawn.
        text ?: return
        badgePaint.style = Paint.Style.FILL
        badgePaint.textSize = textSize
        badgePaint.textAlign = Paint.Align.CENTER
        val metrics = badgePaint.fontMetrics
        // The baseline centres the glyph box: with ascent -20 and descent 5 it sits 7.5px below
        // centerY.
        canvas.drawText(text, start, end, rect.centerX(), centerY - (metrics.ascent + metrics.descent) / 2, badgePaint)
    }
}
