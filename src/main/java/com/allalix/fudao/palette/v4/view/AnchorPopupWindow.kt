/*
 * Wraps the popup's content in a ContentView that draws a padded, rounded bubble, and after each
 * show call hands it the anchor view's screen rectangle so it can place its pointer notch.
 * setContentView must run before any show method, since cv is lateinit and showAtLocation reads
 * its measured height; a null content view leaves cv unset.
 */
package com.allalix.fudao.palette.v4.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

open class AnchorPopupWindow(private val paddingDp:Int = 24) : PopupWindow() {

    private lateinit var cv:ContentView
    /**
     *  设置指示器的位置
     */
    private fun locateToAnchor(view: View?) {
        if (view != null) {
            val array = IntArray(2)
            view.getLocationOnScreen(array)
            cv.setAnchor(array[0].toFloat(), array[1].toFloat(), view.width, view.height)
        }
    }

    override fun setContentView(contentView: View?) {
        if(contentView == null) {
            return
        }
        this.cv = ContentView(contentView,paddingDp)
        this.cv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // Measuring with UNSPECIFIED specs gives the natural size that showAtLocation later reads
        // from measuredHeight.
        this.cv.measure(width , height)
        super.setContentView(this.cv)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        // The anchor is set after super shows the popup; a null anchor leaves the previous anchor
        // values in place.
        locateToAnchor(anchor)
    }

    /**
     *  该方法会阻止下拉框下移到屏幕底部时超出屏幕，强行上移至不超过屏幕的位置。
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        var actualY = y
        val measuredHeight = cv.measuredHeight
        val screenHeight = cv.context.resources.displayMetrics.heightPixels
        // Example: a screen height of 1920, y of 1800 and a measured height of 300 give an actualY
        // of 1620, so the bubble ends at the screen bottom.
        if(screenHeight < y + measuredHeight) {
            actualY = screenHeight - measuredHeight
        }
        super.showAtLocation(parent,gravity,x,actualY)
        // The parent stands in as the anchor here.
        locateToAnchor(parent)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        locateToAnchor(anchor)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        locateToAnchor(anchor)
    }

}
