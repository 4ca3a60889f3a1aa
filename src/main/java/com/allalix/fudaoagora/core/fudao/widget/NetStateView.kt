/*
 * Draws two rows of coloured bars, one per stored sample from a NetStateStore, with a text label
 * before each row. A Timer started on attach triggers an invalidate every two seconds, so onDraw
 * re-reads the queues as the store's own timer fills them. setIsStudent chooses the row sizes, the
 * label paint and which queue goes in which row. With no store set, only the labels are drawn.
 */
package com.allalix.fudaoagora.core.fudao.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko.dip
import java.util.Timer
import java.util.TimerTask

class NetStateView : View {
    private var barWidth = 0f
    private var rowHeight = 0f
    private var secondRowY = 0f
    private var isStudent = false
    private var stateStore: NetStateStore? = null
    private var drawTimer: Timer? = null
    private val barPaint = Paint()
    /**
     * This is the label paint for the student layout, and drawLabel takes its font metrics for
     * centring in both layouts.
     */
    private val textPaint: TextPaint by lazy {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG);
        val res = context.resources
        paint.textSize = res.getDimension(com.aifudaolib.R.dimen.T06)
        paint.color = ContextCompat.getColor(context, com.aifudaolib.R.color.r12);
        paint.textAlign = Paint.Align.LEFT
        paint
    }
    private val teacherPaint: TextPaint by lazy {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG);
        val res = context.resources
        paint.textSize = res.getDimension(com.aifudaolib.R.dimen.T05)
        paint.color = ContextCompat.getColor(context,com.aifudaolib.R.color.c12);
        paint.textAlign = Paint.Align.LEFT
        paint
    }

    /**
     * This is the width reserved on the left for the labels; the bars start here.
     */
    private val offsetLeft by lazy {
        context.dip(40)
    }

    private var handler: Handler = Handler(Looper.getMainLooper())

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

    }

    fun setIsStudent(isStudent: Boolean) {
        this.isStudent = isStudent
    }

    fun setStateStore(stateStore: NetStateStore) {
        this.stateStore = stateStore
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // One bar per possible sample in the width right of the label offset; for example, 900 px
        // left over with sampleLimit 90 gives 10 px bars.
        this.barWidth = (w - offsetLeft).toFloat() / NetStateStore.sampleLimit;
        // The student layout has two 20dp rows with the second at 25dp, 45dp tall in all; the
        // other layout has 8dp rows with the second at 20dp, 34dp tall.
        if (isStudent) {
            this.rowHeight = context.dip(20).toFloat()
            val offset = context.dip(5)
            this.secondRowY = rowHeight.toInt() + context.dip(5).toFloat()
            setMeasuredDimension(w, (rowHeight * 2 + offset).toInt())
        } else {
            this.rowHeight = context.dip(8).toFloat()
            val offset = context.dip(10)
            this.secondRowY = context.dip(20).toFloat()
            setMeasuredDimension(w, (rowHeight * 3 + offset).toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        drawLabel(canvas, "\u8001\u5e08:", 0f)
        stateStore?.apply {
            // The student layout puts the secondary queue in the first row and the primary in the
            // second; the other layout uses the reverse.
            val leftStates = if (isStudent) getSecondaryStates() else getPrimaryStates()
            val rightStates = if (isStudent) getPrimaryStates() else getSecondaryStates()
            // A grey strip across the full row marks the span without samples; the sample bars
            // then paint over its left part.
            if (leftStates.size < NetStateStore.sampleLimit) {
                barPaint.color = Color.GRAY
                canvas.drawRect(offsetLeft.toFloat(), 0f, width.toFloat(), rowHeight, barPaint)
            }
            // Bar i spans from offsetLeft + i * barWidth to one barWidth further; with a 120 px
            // offset and 10 px bars, index 3 covers 150 to 160 px.
            leftStates.forEachIndexed { index, state ->
                val l = offsetLeft + index * barWidth
                val r = l + barWidth
                this@NetStateView.setPaintColorFor(state)
                canvas.drawRect(l, 0f, r, rowHeight, barPaint)
            }
            if (rightStates.size < NetStateStore.sampleLimit) {
                barPaint.color = Color.GRAY
                canvas.drawRect(offsetLeft.toFloat(), secondRowY, width.toFloat(), rowHeight + secondRowY, barPaint)
            }
            rightStates.forEachIndexed { index, state ->
                val l = offsetLeft + index * barWidth
                val r = l + barWidth
                this@NetStateView.setPaintColorFor(state)
                canvas.drawRect(l, this@NetStateView.secondRowY, r, rowHeight + secondRowY,  barPaint)
            }
        }
        drawLabel(canvas, "\u5b66\u751f:", secondRowY)

    }

    /**
     * STATE_NONE and any unknown value draw grey, so a reset state shows as a gap between green
     * and red bars.
     */
    private fun setPaintColorFor(state: Int) {
        when (state) {
            NetStateStore.STATE_GOOD -> barPaint.color = Color.GREEN
            NetStateStore.STATE_BAD -> barPaint.color = Color.RED
            else -> barPaint.color = Color.GRAY
        }
    }

    private fun drawLabel(canvas: Canvas, string: String, baseY: Float) {
        val fontMetrics = textPaint.fontMetricsInt;
        // Top is negative, so this baseline centres the text in its row; for a 20 px row with top
        // -16 and bottom 4 it is (20 - 4 + 16) / 2 = 16 px below baseY.
        canvas.drawText(string, 0f,
                (rowHeight - fontMetrics.bottom - fontMetrics.top) / 2 + baseY, if (isStudent) textPaint else teacherPaint);
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (drawTimer == null) {
            drawTimer = Timer()
        }
        // The TimerTask runs off the main thread, so DrawViewTask only hands the redraw to the
        // main handler.
        drawTimer?.schedule(DrawViewTask(), 2 * 1000.toLong(), 2 * 1000.toLong())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawTimer?.cancel()
        // A cancelled Timer cannot schedule again, so the next attach creates a fresh one.
        drawTimer = null
    }

    private inner class DrawViewTask: TimerTask() {
        override fun run() {
            handler.post {
                postInvalidate()
            }
        }
    }
}
