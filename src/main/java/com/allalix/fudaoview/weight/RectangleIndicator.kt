/*
 * Draws a horizontal row of small rounded bars and fills the bar at the checked index in a second
 * colour. The ci_total attribute sets the number of bars at inflation, and ci_checkPos picks the
 * bar that starts highlighted. Both createCircle and refresh remove every child and rebuild the
 * row from the stored total. A caller moves the highlight by calling refresh with a new index, and
 * no shown method changes the count after construction.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.allalix.fudaoutil.extensions.resource.drawable.buildGradientDrawable
import com.allalix.fudaoutil.extensions.resource.drawable.setCornerRadii
import com.allalix.fudaoutil.extensions.resource.drawable.setSolidColor
import com.allalix.fudaoutil.extensions.resource.viewDpIntToPx
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.fudaoview.R
import org.jetbrains.anko.dip

class RectangleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Value in dp that becomes the gap to the left of each bar. The bar's own size is set
     * separately in the loop below.
     */
    private val dotSize = 6
    private var total = 0
    private var checkPos = 0

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER

        val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.RectangleIndicator, defStyleAttr, 0)
        try {
            total = a.getInt(R.styleable.RectangleIndicator_ci_total, 0)
            // An index at or past total is clamped to the last bar. For example, total 4 with
            // checkPos 9 highlights index 3. With total 0 the index becomes -1, and the loop
            // builds no bars.
            val checkPos = a.getInt(R.styleable.RectangleIndicator_ci_checkPos, 0)
            createCircle(total, if (checkPos >= total) total - 1 else checkPos)
        } finally {
            a.recycle()
        }
    }

    private fun createCircle(total: Int, checkPos: Int) {
        removeAllViews()
        this.checkPos = checkPos

        // Each rebuild creates both drawables once. Every bar in the same state then shares one
        // instance.
        val normalDrawable = buildGradientDrawable {
            setCornerRadii(viewDpIntToPx(3))
            setSolidColor(ContextCompat.getColor(context, R.color.c03))
        }
        val selectedDrawable = buildGradientDrawable {
            setCornerRadii(viewDpIntToPx(3))
            setSolidColor(ContextCompat.getColor(context, R.color.r01))
        }
        val size = dip(dotSize)
        for (i in 0 until total) {
            val ivCircles = View(getContext())
            if (i == checkPos) {
                ivCircles.setBackgroundCompat(selectedDrawable)
            } else {
                ivCircles.setBackgroundCompat(normalDrawable)
            }
            // The size-by-size params passed here are replaced right after. Each bar ends up 15dp
            // wide and 2dp tall, with a dotSize dp gap on its left, including before the first
            // bar.
            addView(ivCircles, size, size)
            val param = LayoutParams(getContext().dip(15), getContext().dip(2))
            param.leftMargin = size
            ivCircles.layoutParams = param
        }
    }

    /**
     * Rebuilds as many bars as construction did, highlighting the given index instead. Unlike
     * construction, this index is not clamped, so a value outside 0 until total leaves every bar
     * in the normal colour.
     */
    fun refresh(checkPos: Int) {
        removeAllViews()
        this.checkPos = checkPos

        val normalDrawable = buildGradientDrawable {
            setCornerRadii(viewDpIntToPx(3))
            setSolidColor(ContextCompat.getColor(context, R.color.c03))
        }
        val selectedDrawable = buildGradientDrawable {
            setCornerRadii(viewDpIntToPx(3))
            setSolidColor(ContextCompat.getColor(context, R.color.r01))
        }
        val size = dip(dotSize)
        for (i in 0 until total) {
            val ivCircles = View(getContext())
            if (i == checkPos) {
                ivCircles.setBackgroundCompat(selectedDrawable)
            } else {
                ivCircles.setBackgroundCompat(normalDrawable)
            }
            addView(ivCircles, size, size)
            val param = LayoutParams(getContext().dip(15), getContext().dip(2))
            param.leftMargin = size
            ivCircles.layoutParams = param
        }
    }
}
