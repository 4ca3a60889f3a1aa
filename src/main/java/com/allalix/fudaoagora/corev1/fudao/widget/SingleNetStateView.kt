/*
 * Draws a store's state history as a strip of coloured bars, one per sample, and redraws every 2
 * seconds from a timer while attached. Nothing is drawn until setStateStore supplies a store.
 */
package com.allalix.fudaoagora.corev1.fudao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.dip

class SingleNetStateView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var barWidth = 0f
    private var barHeight = 0f
    private var stateStore: SingleNetStateStore? = null
    private var drawTimer: Timer? = null
    private val paint = Paint()
    private val offsetLeft: Int by lazy { context.dip(0) }
    private var drawHandler = Handler(Looper.getMainLooper())

    fun setStateStore(stateStore: SingleNetStateStore) {
        this.stateStore = stateStore
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Splits the full width among the maximum sample count; for example, 900 px gives 10 px
        // per bar.
        barWidth = w.toFloat() / SingleNetStateStore.MAX_SAMPLES
        barHeight = context.dip(8).toFloat()
        // Height is two bar heights, and bars are drawn from half a bar height down, which centres
        // them vertically.
        setMeasuredDimension(w, (barHeight * 2).toInt())
    }

    private val marginTop: Float get() = barHeight / 2

    override fun onDraw(canvas: Canvas) {
        stateStore?.let { store ->
            store.stateHistory.forEachIndexed { index, it ->
                val left = barWidth * index + offsetLeft
                val right = left + barWidth
                setPaintColorFor(it)
                canvas.drawRect(left, marginTop, right, marginTop + barHeight, paint)
            }
        }
    }

    /**
     * Idle and any unknown value are grey, normal is green and poor is red.
     */
    private fun setPaintColorFor(state: Int) {
        when (state) {
            SingleNetStateStore.STATE_IDLE -> {
                paint.color = Color.GRAY
            }
            SingleNetStateStore.STATE_NORMAL -> {
                paint.color = Color.GREEN
            }
            SingleNetStateStore.STATE_POOR -> {
                paint.color = Color.RED
            }
            else -> {
                paint.color = Color.GRAY
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (drawTimer == null) {
            drawTimer = Timer()
        }
        // The first redraw comes 2 seconds after attaching, matching the store's sampling period
        // though not synchronised with it.
        drawTimer?.schedule(DrawViewTask(), 2000, 2000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawTimer?.cancel()
        drawTimer = null
    }

    private inner class DrawViewTask : TimerTask() {
        override fun run() {
            // The task runs on the timer thread; posting to the main looper lets the invalidate
            // happen there.
            drawHandler.post {
                postInvalidate()
            }
        }
    }

}
