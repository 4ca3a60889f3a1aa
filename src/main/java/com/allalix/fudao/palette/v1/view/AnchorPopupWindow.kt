/*
 * Wraps the popup's content in a padded ContentView and measures it at once. After each show call
 * it passes the anchor's screen bounds to that wrapper, so the wrapper can draw its frame relative
 * to the anchor. setContentView must run with a non-null view before any show call, because the
 * wrapper is lateinit and showAtLocation reads its measured height.
 */
package com.allalix.fudao.palette.v1.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

open class AnchorPopupWindow @JvmOverloads constructor(private val dipPadding: Int = 24) : PopupWindow() {
    private lateinit var cv: ContentView

    override fun setContentView(contentView: View?) {
        if (contentView != null) {
            this.cv = ContentView(contentView, dipPadding)
            this.cv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Unspecified specs let the wrapper take its natural size, which showAtLocation needs
            // before the popup has been laid out.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            this.cv.measure(widthSpec, heightSpec)
            super.setContentView(this.cv)
            // A transparent background leaves only the shape that ContentView draws visible.
            background = ColorDrawable(0)
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        val contentHeight = cv.measuredHeight
        val screenHeight = cv.context.resources.displayMetrics.heightPixels
        // Moves the popup up so its bottom stays on screen; for example, with screen height 1920,
        // y 1800 and content 300, finalY is 1620.
        val finalY = if (screenHeight < y + contentHeight) {
            screenHeight - contentHeight
        } else {
            y
        }
        super.showAtLocation(parent, gravity, x, finalY)
        updateAnchorLocation(parent)
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        updateAnchorLocation(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        updateAnchorLocation(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        updateAnchorLocation(anchor)
    }


    /**
     * A null anchor leaves the previous bounds in place.
     */
    private fun updateAnchorLocation(anchor: View?) {
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            cv.setBounds(location[0].toFloat(), location[1].toFloat(), anchor.width, anchor.height)
        }
    }
}
