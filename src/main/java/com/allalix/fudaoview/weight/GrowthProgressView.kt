/*
 * A custom View that draws a rounded grey track and then a blue fill from the left edge.
 * setProgress clamps the value and redraws.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The growth plan's mission card bar: a rounded track filled to [progress] percent (0..100).
 */
class GrowthProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    var progress: Int = 0
        private set

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE8ECF2.toInt() }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3A8CFF.toInt() }
    private val rect = RectF()

    fun setProgress(progress: Int) {
        // Clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // At 0 no fill is drawn at all.
        if (progress > 0) {
            // Example: width 200 and progress 30 give right = 60; the corner radius is half the
            // height, as for the track.
            rect.right = width * progress / 100f
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
