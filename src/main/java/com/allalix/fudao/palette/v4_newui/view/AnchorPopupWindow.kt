/*
 * Wraps any content view in a ContentView that draws a bubble around it, and tells that bubble
 * where its anchor is after every show call so it can point an arrow at it. setContentView must
 * run before any show method, because popupContent is lateinit and every show override reads it.
 * The content is measured unconstrained up front, so showAtLocation can use its natural height to
 * keep the popup on screen. After the base class shows the window, the anchor's screen rectangle
 * is passed on, and the bubble uses it on its next draw.
 */
package com.allalix.fudao.palette.v4_newui.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class AnchorPopupWindow(private val paddingDp: Int = 24) : PopupWindow() {
    /**
     * Uses screen coordinates because ContentView compares them with its own screen bounds from
     * onLayout; a null view leaves the old anchor unchanged.
     */
    private fun updateAnchorPosition(v: View?) {
        v?.let {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            popupContent.setAnchor(
                location[0].toFloat(),
                location[1].toFloat(),
                v.width,
                v.height
            )
        }
    }

    override fun setContentView(contentView: View?) {
        if (contentView == null) {
            return
        }
        // A new bubble is built on each call, so an anchor set on an earlier bubble is not carried
        // over.
        this.popupContent = ContentView(contentView, paddingDp)
        popupContent.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // UNSPECIFIED specs give the bubble its natural size, including padding, so measuredHeight
        // is valid before the window is shown.
        this.popupContent.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        super.setContentView(this.popupContent)
        // A transparent background leaves only the bubble ContentView draws visible, including the
        // area around its shadow.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        updateAnchorPosition(anchor)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        var y = y
        // Clamps the top so the measured bubble ends at the screen bottom: with a 1920px screen, a
        // 500px-tall bubble and y = 1600, y becomes 1420.
        if (popupContent.measuredHeight + y > popupContent.context.resources.displayMetrics.heightPixels) {
            y = popupContent.context.resources.displayMetrics.heightPixels - popupContent.measuredHeight
        }
        super.showAtLocation(parent, gravity, x, y)
        // The parent view, not the x/y position, becomes the arrow's anchor.
        updateAnchorPosition(parent)
    }


    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        updateAnchorPosition(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        updateAnchorPosition(anchor)
    }

    private lateinit var popupContent: ContentView
}
