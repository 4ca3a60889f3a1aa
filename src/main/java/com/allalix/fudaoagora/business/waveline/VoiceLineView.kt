/*
 * Draws a stroke-only wave about the view's vertical middle. setVolume stores a clamped volume and
 * asks for a redraw, and onDraw rebuilds one reused Path from that volume each time, so the volume
 * is the only state the two share.
 */
package com.allalix.fudaoagora.business.waveline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The microphone check's voice line: a wave across the view whose height follows the last volume set (0..255, as
 * the audio test reports it).
 */
class VoiceLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = 0xFF3BA0FF.toInt()
    }
    private val path = Path()

    var volume = 0
        private set

    /**
     * Out-of-range input is clamped before the redraw: 300 becomes 255 and -5 becomes 0.
     */
    fun setVolume(volume: Int) {
        this.volume = volume.coerceIn(0, 255)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val middle = height / 2f
        val amplitude = Arith.multiply2(middle.toDouble(), Arith.divide2(volume.toDouble(), 255.0)).toFloat()
        // The Path is reused between draws, so it must be reset here or the old lines would pile
        // up.
        path.reset()
        path.moveTo(0f, middle)
        // The width is split into 64 steps, and sin(i·π/8) repeats every 16 of them, so four full
        // waves span the view.
        val step = width / 64f
        for (i in 1..64) {
            val x = i * step
            path.lineTo(x, middle + amplitude * Math.sin(i * Math.PI / 8).toFloat())
        }
        canvas.drawPath(path, paint)
    }
}
