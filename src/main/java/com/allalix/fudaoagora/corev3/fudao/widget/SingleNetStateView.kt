/*
 * Paints the history held by a SingleNetStateStore as a row of SAMPLE_COUNT coloured bars, oldest
 * on the left. Nothing is drawn until setStateStore is called. While attached, its own Timer
 * requests a redraw every 2 s, the same period the store samples at, and detaching cancels that
 * timer.
 */
package com.allalix.fudaoagora.corev3.fudao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko.dip
import java.util.Timer
import java.util.TimerTask

class SingleNetStateView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {


    private var barWidth: Float = 0f
    private var barHeight: Float = 0f

    private var stateStore: SingleNetStateStore? = null
    private var drawTimer: Timer? = null

    private val paint = Paint()

    private val offsetLeftLazy = lazy { context.dip(0) }
    private val handler = Handler(Looper.getMainLooper())

    override fun onDraw(canvas: Canvas) {
        stateStore?.let {
            for ((i, state) in it.stateQueue.withIndex()) {
                // Bars split the width evenly: with a 360 px width each bar is 4 px, and the bar
                // at index 89 spans 356 to 360.
                val left = i * barWidth + offsetLeftLazy.value
                val right = left + barWidth
                setPaintColorFor(state)
                canvas.drawRect(left, marginTop, right, marginTop + barHeight, paint)
            }
        }
    }

    /**
     * Half a bar height, so in the 2×barHeight view the bar sits centred from 0.5 to 1.5 bar
     * heights.
     */
    private val marginTop: Float
        get() = barHeight / 2


    private fun setPaintColorFor(state: Int) {
        when (state) {
            SingleNetStateStore.STATE_BAD -> paint.color = 0xffff0000.toInt()
            SingleNetStateStore.STATE_GOOD -> paint.color = 0xff00ff00.toInt()
            else -> {
                paint.color = 0xff888888.toInt()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        barWidth = width.toFloat() / SingleNetStateStore.SAMPLE_COUNT
        barHeight = context.dip(8).toFloat()
        setMeasuredDimension(width, (2 * barHeight).toInt())

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (drawTimer == null) {
            drawTimer = Timer()
        }
        drawTimer?.schedule(DrawViewTask(), 2000, 2000)
    }

    private inner class DrawViewTask : TimerTask() {
        override fun run() {
            handler.post { postInvalidate() }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawTimer?.cancel()
        // Nulled after cancel because a cancelled Timer rejects new tasks; the next attach creates
        // a fresh one.
        drawTimer = null
    }

    fun setStateStore(stateStore: SingleNetStateStore) {
        this.stateStore = stateStore
    }

}
