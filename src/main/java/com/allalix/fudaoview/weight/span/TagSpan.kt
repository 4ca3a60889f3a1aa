/*
 * Replaces a run of text with a filled tag. getSize reserves the text width plus padding on both
 * sides. draw paints the background from the font's ascent to its descent around the baseline,
 * then the same characters in white with the caller's paint, and puts that paint's colour back
 * afterwards.
 */
package com.allalix.fudaoview.weight.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.allalix.fudaoutil.extensions.resource.dp

/**
 * Draws its text in white on a tag filled with [color]; [withRadio] rounds the tag's corners.
 */
class TagSpan(context: Context, @ColorRes color: Int, private val withRadio: Boolean) : ReplacementSpan() {

    private val background = ContextCompat.getColor(context, color)
    private val padding = context.dp(4)
    private val radius = if (withRadio) context.dp(2) else 0f
    private val tagPaint = Paint().apply { isAntiAlias = true }

    /**
     * The width is the text width plus padding on both sides, truncated to an int: with 8px
     * padding and 30.5px of text it is 46.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (paint.measureText(text ?: "", start, end) + padding * 2).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        text ?: return
        val metrics = paint.fontMetrics
        val rect = RectF(x, y + metrics.ascent, x + paint.measureText(text, start, end) + padding * 2, y + metrics.descent)
        tagPaint.color = background
        canvas.drawRoundRect(rect, radius, radius, tagPaint)
        // The colour is saved and restored so later text drawn with the same paint keeps its
        // colour.
        val textColor = paint.color
        paint.color = Color.WHITE
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        paint.color = textColor
    }
}
