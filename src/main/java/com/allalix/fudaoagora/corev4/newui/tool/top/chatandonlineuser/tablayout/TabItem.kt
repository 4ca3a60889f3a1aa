/*
 * Draws one tab label and, when the tab is selected, an indicator at its bottom edge, either as a
 * rounded bar or as an upward triangle. The owning layout sets the style fields and the text
 * before the view is measured. onMeasure sizes the view from the text bounds, and onDraw places
 * the text and the indicator inside that size. setTabSelected only changes the flag and asks for a
 * redraw.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.chatandonlineuser.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import org.jetbrains.anko.dip

class TabItem @JvmOverloads constructor(val positon: Int, context: Context,
                                        attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val indicatorRect by lazy { RectF() }
    private val indicatorPath by lazy { Path() }
    internal var indicatorAngle: Boolean = false
    internal var indicatorHeight: Int = 0
    internal var indicatorColor: Int = 0
    /**
     * The value is pushed into textPaint at once, so onMeasure measures the text at the configured
     * size.
     */
    internal var tabTextSize: Float = 0f
        set(value) {
            field = value
            textPaint.textSize = value
        }
    internal var tabNormalTextColor: Int = 0
    internal var tabSelectedTextColor: Int = 0
    /**
     * Uses the paint's fake-bold flag rather than a bold typeface.
     */
    internal var tabTextBold: Boolean = false
        set(value) {
            field = value
            textPaint.isFakeBoldText = value
        }
    internal var indicatorPadding: Int = 0

    private val textBound: Rect by lazy { Rect() }
    private val textPaint: Paint by lazy { Paint() }
    private val indicatorPaint: Paint by lazy { Paint() }
    private var arrowWidth: Int = 0
    private var selected: Boolean = false
    private var text: String = ""

    private var textWidth: Int = 0
    private var textHeight: Int = 0
    private var indicatorWidth: Int = 0
    private var indicatorBottom: Int = 0

    init {
        textPaint.run {
            isDither = true
            isAntiAlias = true
        }
        indicatorPaint.run {
            isDither = true
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
        }
        // Default padding of 2dp, replaced when the owning layout assigns its own value.
        indicatorPadding = context.dip(2)
        arrowWidth = context.dip(10)
    }

    fun setText(content: String) {
        // Only stores the string and triggers neither a re-measure nor a redraw, so the text takes
        // effect in the size only when the view is next measured.
        text = content
    }

    fun setTabSelected(isSelectedTab: Boolean) {
        selected = isSelectedTab
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.color = if (selected) tabSelectedTextColor else tabNormalTextColor
        val dy = indicatorHeight + indicatorPadding
        // The text band starts below a top margin equal to the indicator height plus padding,
        // mirroring the space kept free at the bottom for the indicator.
        textBound.set(0, dy, textWidth, textHeight + dy)
        // baseline that centers the text vertically inside textBound
        val base = (textBound.bottom + textBound.top - textPaint.fontMetricsInt.bottom
                - textPaint.fontMetricsInt.top) / 2f
        canvas.drawText(text, 0f, base, textPaint)
        indicatorPaint.color = indicatorColor
        if (selected) {
            canvas.apply {
                if (indicatorAngle) {
                    // triangle pointing up at the bottom center
                    indicatorPath.reset()
                    // The base, arrowWidth wide, lies on the bottom edge and is centered on the
                    // tab; the apex sits indicatorHeight above it.
                    indicatorPath.moveTo((indicatorWidth - arrowWidth) / 2F, indicatorBottom.toFloat())
                    indicatorPath.lineTo((indicatorWidth + arrowWidth) / 2F, indicatorBottom.toFloat())
                    indicatorPath.lineTo(indicatorWidth / 2F, (indicatorBottom - indicatorHeight).toFloat())
                    indicatorPath.close()
                    drawPath(indicatorPath, indicatorPaint)
                } else {
                    indicatorRect.set(0f, (indicatorBottom - indicatorHeight).toFloat(), indicatorWidth.toFloat(), indicatorBottom.toFloat())
                    // A corner radius of half the bar height rounds both ends into a pill shape.
                    drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        textPaint.getTextBounds(text, 0, text.length, textBound)
        textWidth = textBound.width()
        textHeight = textBound.height()
        indicatorWidth = textWidth
        // Example: with text 30px high, padding 4 and height 4, the view is 30 + (4+4)*2 = 46px
        // tall; the text spans 8 to 38 and the indicator spans 42 to 46.
        indicatorBottom = textHeight + (indicatorPadding + indicatorHeight) * 2
        // The parent's measure specs are overridden, so the size always follows the text width and
        // the computed height.
        setMeasuredDimension(indicatorWidth, indicatorBottom)
    }

}
