/*
 * Shows a popup whose content is wrapped in a ContentView that draws a bubble pointing at the view
 * the popup is shown for. setContentView wraps and measures the content once, so its natural
 * height is known before any show call. Each show method first lets PopupWindow place the window,
 * then passes the anchor's on-screen rectangle to the ContentView. setContentView must be called
 * with a non-null view before any show method, because cv is only assigned there.
 */
package com.allalix.fudao.palette.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

open class AnchorPopupWindow(private val margin: Int = 24) : PopupWindow() {

    private lateinit var cv: ContentView

    override fun setContentView(view: View?) {
        if (view != null) {
            // The margin becomes the ContentView padding, which that class converts to dip and
            // uses as room for the shadow and the pointer notch.
            cv = ContentView(view, margin)
            cv.layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            // Measuring with UNSPECIFIED specs gives the wrapped content's natural size, and
            // showAtLocation later reads its measuredHeight.
            cv.measure(widthMeasureSpec, heightMeasureSpec)
            super.setContentView(cv)
            // Color value 0 is fully transparent, so only the bubble drawn by ContentView is
            // visible.
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val contentHeight = cv.measuredHeight
        var posY = y
        // Only overflow past the bottom of the display is corrected, e.g. display height 1920, y
        // 1800, content 300: 2100 > 1920, so posY becomes 1620.
        if (cv.context.resources.displayMetrics.heightPixels < posY + contentHeight) {
            posY = cv.context.resources.displayMetrics.heightPixels - contentHeight
        }
        super.showAtLocation(parent, gravity, x, posY)
        // Here the parent view is used as the anchor rectangle.
        updateAnchorPosition(parent)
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

    /**
     * The anchor rectangle is the view's top-left screen position plus its width and height.
     */
    private fun updateAnchorPosition(parent: View?) {
        if (parent != null) {
            val cache = IntArray(2)
            parent.getLocationOnScreen(cache)
            cv.setAnchor(cache[0].toFloat(), cache[1].toFloat(), parent.width, parent.height)
        }
    }
}
