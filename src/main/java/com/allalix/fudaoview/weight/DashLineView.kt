/*
 * Draws one dashed line along the top or the left edge using a single stroke Paint. The paint's
 * DashPathEffect is rebuilt whenever the dash or gap length changes. Values are first read from
 * XML attributes in the constructor, then changed through setters that update the paint and
 * redraw.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.annotation.ColorInt
import android.support.annotation.IntRange
import android.util.AttributeSet
import android.view.View
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.fudaoview.R

class DashLineView : View {

    /**
     * Holds the stroke settings in use; lineColor and lineWidth only keep copies of them.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private var dashWidth = 0f
    private var dashGap = 0f
    private var lineGravity = 0
    private var lineColor = 0
    private var lineWidth = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        setAttributes(context, attrs, defStyleAttr)
    }

    override fun onDraw(canvas: Canvas?) {
        path.reset()
        // Gravity 1 gives a vertical line and any other value a horizontal one. Either starts at
        // the origin, runs the full measured size, and has its stroke centred on the path.
        if (lineGravity != 1) {
            path.moveTo(0f, 0f)
            path.lineTo(measuredWidth.toFloat(), 0f)
        } else {
            path.moveTo(0f, 0f)
            path.lineTo(0f, measuredHeight.toFloat())
        }

        canvas?.drawPath(path, paint)
    }

    fun setDashGap(gapWidth: Float) {
        dashGap = gapWidth
        // Each change builds a new effect from both current lengths. With dash 10 and gap 4 the
        // pattern repeats every 14 px, so a 100 px view gets seven full dashes and 2 px of an
        // eighth.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        invalidate()
    }

    fun setDashWidth(width: Float) {
        dashWidth = width
        paint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        invalidate()
    }

    fun setLineColor(@ColorInt color: Int) {
        this.lineColor = color
        paint.color = color
        invalidate()
    }

    fun setLineGravity(@IntRange(from = 0, to = 1) gravity: Int) {
        this.lineGravity = gravity
        invalidate()
    }

    fun setLineWidth(width: Float) {
        this.lineWidth = width
        paint.strokeWidth = width
        invalidate()
    }

    private fun setAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Missing attributes fall back to dpIntToPx of 5 for dash, 2 for gap and 1 for width, to
        // gravity 0 and to white.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.DashLineView,
                defStyleAttr, 0)
        try {
            dashWidth = array.getDimension(R.styleable.DashLineView_dashWidth,
                    context.dpIntToPx(5))
            dashGap = array.getDimension(R.styleable.DashLineView_dashGap,
                    context.dpIntToPx(2))
            lineGravity = array.getInt(R.styleable.DashLineView_lineGravity, 0)
            lineColor = array.getColor(R.styleable.DashLineView_lineColor, Color.WHITE)
            lineWidth = array.getDimension(R.styleable.DashLineView_lineWidth,
                    context.dpIntToPx(1))
        } finally {
            // Done in finally so the TypedArray is recycled even if reading a value throws.
            array.recycle()
        }

        paint.strokeWidth = lineWidth
        paint.style = Paint.Style.STROKE
        paint.color = lineColor
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        paint.pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
    }
}
