/*
 * A popup window that wraps the content it is given in a ContentView bubble. After each show call,
 * it tells the bubble where the anchor view sits on screen so the notch can point at it.
 * setContentView must run with a non-null view before any show call, because cv is lateinit and
 * both showAtLocation and updateAnchorPosition read it.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left.shap

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

open class NewAnchorPopupWindow(
    private val paddingDp: Int = 24, private val showAngle: Boolean = true
) : PopupWindow() {

    private lateinit var cv: ContentView

    /**
     * A null view is ignored; otherwise the view's screen rectangle is passed to cv.
     */
    private fun updateAnchorPosition(v: View?) {
        v?.let {
            val location = IntArray(2)
            val left: Float
            val top: Float
            val width: Int
            val height: Int
            it.getLocationOnScreen(location)
            left = location[0].toFloat()
            top = location[1].toFloat()
            width = it.width
            height = it.height
            cv.updateAnchor(left, top, width, height)
        }
    }

    override fun setContentView(contentView: View?) {
        contentView?.let {
            // The wrapper becomes the popup's content instead of the caller's view, and a null
            // argument leaves everything unchanged.
            this.cv = ContentView(it, paddingDp, showAngle).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Measuring with UNSPECIFIED specs gives a measuredHeight before the popup is
                // shown, which showAtLocation relies on.
                val widthMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                val heightMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                measure(widthMeasureSpec, heightMeasureSpec)//此方法一定要调,否则不会测量出宽度和高度
            }
            super.setContentView(this.cv)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        updateAnchorPosition(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        updateAnchorPosition(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        updateAnchorPosition(anchor)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val height = cv.measuredHeight
        val res = cv.context.resources
        // Moves the popup up so its bottom stays inside the display. With a display height of
        // 1920, y of 1800 and a height of 300, y becomes 1620.
        val clampedY = if (res.displayMetrics.heightPixels < y + height) {
            res.displayMetrics.heightPixels - height
        } else {
            y
        }
        super.showAtLocation(parent, gravity, x, clampedY)
        updateAnchorPosition(parent)
    }
}
