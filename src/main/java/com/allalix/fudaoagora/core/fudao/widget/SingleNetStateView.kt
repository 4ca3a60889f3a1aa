/*
 * Draws a store's sample queue as a row of bars, oldest at the left. The width is split into
 * MAX_SAMPLES equal slots: green means OK, red means FAILED, and gray covers anything else. Until
 * setStateStore is called, nothing is drawn. While the view is attached, a Timer fires every 2 s
 * and requests a redraw through a main-looper handler, which matches the store's 2 s sampling.
 */
package com.allalix.fudaoagora.core.fudao.widget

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
    private var barWidth: Float = 0f
    private var barHeight: Float = 0f
    private val paint = Paint()
    private val offsetLeft by lazy { context.dip(0) }
    private var stateStore: SingleNetStateStore? = null

    fun setStateStore(stateStore: SingleNetStateStore) {
        this.stateStore = stateStore
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // For example, a 900 px width gives 900 / 90 = 10 px per bar, so sample i spans x =
        // 10i..10i+10.
        barWidth = widthSize.toFloat().div(SingleNetStateStore.MAX_SAMPLES)
        barHeight = context.dip(8).toFloat()
        // The height is twice the bar height, and marginTop is half of it, so the bar is
        // vertically centred.
        setMeasuredDimension(widthSize, (barHeight * 2).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        stateStore?.let {
            // Iteration over the concurrent queue does not fail while the timer thread adds or
            // polls.
            it.stateQueue.forEachIndexed { i, v ->
                val left = offsetLeft + barWidth * i
                val right = left + barWidth
                setPaintColorFor(v)
                canvas.drawRect(left, marginTop, right, marginTop + barHeight, paint)
            }
        }
    }

    private fun setPaintColorFor(state: Int) {
        when (state) {
            SingleNetStateStore.STATE_OK -> paint.color = Color.GREEN
            SingleNetStateStore.STATE_FAILED -> paint.color = Color.RED
            else -> paint.color = Color.GRAY
        }
    }

    private val marginTop: Float
        get() {
            return barHeight / 2
        }
    private var handler = Handler(Looper.getMainLooper())
    private var timer: Timer? = null
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (timer == null) {
            timer = Timer()
        }
        timer?.schedule(DrawViewTask(), 2_000L, 2_000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
    }

    private inner class DrawViewTask : TimerTask() {
        override fun run() {
            // Posting to the main-looper handler makes the invalidate request come from the UI
            // thread.
            handler.post {
                postInvalidate()
            }
        }
    }
}
