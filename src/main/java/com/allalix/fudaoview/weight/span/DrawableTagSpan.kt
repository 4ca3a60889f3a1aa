/*
 * Draws the span's text on a drawable background like a tag, using its own centred Paint with
 * originTextSize and textColor rather than the line's paint. getSize stores the padded width in a
 * field that draw reuses for the background bounds and for centring the text. Because of this,
 * draw depends on getSize having run for the same range first.
 */
package com.allalix.fudaoview.weight.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

class DrawableTagSpan(private val drawable: Drawable,
                      private val paddingRect: Rect,
                      private val originTextSize: Float,
                      private val textColor: Int) : ReplacementSpan() {

    private val paint = Paint().apply { this.textSize = originTextSize;isAntiAlias = true;textAlign = Paint.Align.CENTER }
    private  val textFontMetrics = Paint.FontMetrics()
    private val paintFontMetrics = Paint.FontMetrics()
    /**
     * Written by getSize and read by draw; it stays 0 until getSize runs.
     */
    private var width = 0

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        this.paint.getFontMetrics(textFontMetrics)
        paint.getFontMetrics(paintFontMetrics)
        //  offset between the vertical centres of the two fonts
        val gapY = paintFontMetrics.let {
            val pDH = it.descent - it.ascent
            val tDH = textFontMetrics.descent - textFontMetrics.ascent
            // Example: a line font with ascent -30 and descent 10 and a tag font with ascent -15
            // and descent 5 give 20 - 30 - (10 - 15) = -5.
            pDH / 2 + it.ascent - (tDH / 2 + textFontMetrics.ascent)
        }
        // The background covers the line font's band from ascent to descent, plus the top and
        // bottom padding, shifted by -gapY and width pixels wide.
        drawable.bounds = Rect(x.toInt(), (y + paintFontMetrics.ascent - paddingRect.top - gapY).toInt(),
                (x + width).toInt(), (y + paintFontMetrics.descent + paddingRect.bottom - gapY).toInt())
        drawable.draw(canvas)
        text?.let {
            // The text is drawn with this.paint, centred between the left and right padding.
            this.paint.color = textColor
            val centerX = x + paddingRect.left + (width - paddingRect.left - paddingRect.right) / 2f
            canvas.drawText(it.toString(), start, end, centerX, y - gapY, this.paint)
        }

    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Measured with the line's paint, not this span's originTextSize paint, then padded on the
        // left and right. Null or empty text falls back to paddingRect.width().
        width =  if (text != null && text.isNotEmpty()){
            (paint.measureText(text, start, end) + paddingRect.left + paddingRect.right).toInt()
        } else {
            paddingRect.width()
        }
        return width
    }

}
