/*
 * Draws a signal indicator of six vertical strokes that grow taller from left to right, coloured
 * by how many are lit. setSingle clamps a level into 0..6 and requests a redraw. onDraw turns that
 * level into a lit-bar count with 7 - level, so a smaller nonzero level lights more bars. drawBars
 * paints the lit bars in one colour picked by their count and the rest in the grey no-signal
 * colour. Each colour comes from a styleable attribute, with a hard-coded fallback.
 */
package com.allalix.fudaoagora.corev4.newui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.resource.dp

@SuppressLint("Recycle")
class NetSingleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var single = 0
    /**
     * Fallback colours, used when the matching XML attribute is not set.
     */
    private val defaultBadColor = Color.parseColor("#FF4D2B")
    private val defaultGoodColor = Color.parseColor("#FF9901")
    private val defaultFullColor = Color.parseColor("#00C17D")
    private val defaultNoColor = Color.parseColor("#939393")

    private var badColor: Int = defaultBadColor
    private var goodColor: Int = defaultGoodColor
    private var fullColor: Int = defaultFullColor
    private var noColor: Int = defaultNoColor

    /**
     * One shared paint; drawBars resets its colour before each group of bars.
     */
    private val paint = Paint()

    private val stepX = 3//每两个bar间的间距

    private val stepY = 2//bar之间递进的高度

    /**
     * Bar indices run 0 until barCount, so the indicator always has room for six strokes.
     */
    private val barCount = 6

    private val startX = 10F

    /**
     * Bottom of every bar in dp; bar i runs from baseY - 2 - 2*i down to baseY at x = 10 + 3*i, so
     * bar 0 is 2 dp tall at x 10 and bar 5 is 12 dp tall at x 25.
     */
    private val baseY = 16F

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetSingleView)
        badColor = typedArray.getColor(R.styleable.NetSingleView_badSingleColor, defaultBadColor)
        goodColor = typedArray.getColor(R.styleable.NetSingleView_goodSingleColor, defaultGoodColor)
        fullColor = typedArray.getColor(R.styleable.NetSingleView_fullSingleColor, defaultFullColor)
        noColor = typedArray.getColor(R.styleable.NetSingleView_noSingleColor, defaultNoColor)
        typedArray.recycle()
        paint.isAntiAlias = true
        paint.color = noColor
        // Bars are stroked lines, so their thickness is this 1.5 dp stroke width.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = context.dp(1.5f)


    }

    /**
     * Lights the first count bars and greys the rest; the lit colour depends on count: 1 to 2 use
     * badColor, 3 to 4 use goodColor, 5 or more use fullColor, and 0 greys all six.
     */
    private fun drawBars(canvas: Canvas, count: Int) {
        if (count == 0) {
            paint.color = noColor
            for (i in 0 until barCount) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
        } else if (1 <= count && 2 >= count) {
            paint.color = badColor
            for (i in 0 until count) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
            // Greys the unlit tail; for count 2 that is bars 2 through 5.
            paint.color = noColor
            for (i in count until barCount) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }

        } else if (3 <= count && 4 >= count) {
            paint.color = goodColor
            for (i in 0 until count) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
            paint.color = noColor
            for (i in count until barCount) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }

        } else if (count >= 5) {
            paint.color = fullColor
            // For count 6 every bar is lit here and the grey loop below runs zero times.
            for (i in 0 until count) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
            paint.color = noColor
            for (i in count until barCount) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
        } else {
            paint.color = fullColor
            for (i in 0 until barCount) {
                canvas.drawLine(
                    context.dp(startX + (stepX * i)),
                    context.dp((baseY - 2 - (stepY * i))),
                    context.dp((startX + (stepX * i))),
                    context.dp((baseY)), paint
                )
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Level 0 means no signal and greys every bar; otherwise level 1 lights 6 bars and level 6
        // lights 1, for example level 3 gives 7 - 3 = 4 bars in goodColor and level 5 gives 2 bars
        // in badColor.
        if (single == 0) {
            drawBars(canvas!!, 0)
        } else {
            drawBars(canvas!!, 7 - single)

        }
    }

    /**
     * Out-of-range input is clamped, so -3 stores 0 and 9 stores 6.
     */
    fun setSingle(single: Int) {
        when {
            single < 0 -> {
                this.single = 0
            }
            single > 6 -> {
                this.single = 6
            }
            else -> {
                this.single = single
            }
        }
        // postInvalidate queues a redraw and may be called from a non-UI thread.
        postInvalidate()
    }
}
