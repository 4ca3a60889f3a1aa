/*
 * Wraps any content view in a ContentView that draws a bubble with a pointer aimed at the view the
 * popup is shown against. Setting content measures the wrapper with no size limits, so its height
 * is known before the popup is shown. Each show call first lets PopupWindow place the window, then
 * passes the anchor's screen bounds to the wrapper. setContentView must run before showAtLocation,
 * because showAtLocation reads the wrapper's measured height.
 */
package com.allalix.fudao.palette.v3.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * anchor to touch view
 */
open class AnchorPopupWindow @JvmOverloads constructor(private val padding: Int = 24)
    : PopupWindow() {

  private lateinit var cv: ContentView

  /**
   * Hands the view's screen position and size to the wrapper as the pointer target; a null view
   * leaves the old target in place.
   */
  private fun updateLocation(view: View?) {
    view?.let {
      val targetLocation = IntArray(2)
      view.getLocationOnScreen(targetLocation)
      this.cv.updateTouchBounds(targetLocation[0].toFloat(), targetLocation[1].toFloat(),
          it.width, it.height)
    }
  }

  override fun setContentView(contentView: View?) {
    contentView?.let {
      this.cv = ContentView(contentView, padding)
      this.cv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      // UNSPECIFIED lets the wrapper take its natural size, so measuredHeight is ready before any
      // show call.
      val finalWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      val finalHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      val finalSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      this.cv.measure(finalWidth, finalHeight)

      super.setContentView(this.cv)
      // A transparent background lets only the bubble painted by ContentView show, including its
      // rounded corners and shadow.
      this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
  }

  override fun showAsDropDown(anchor: View?) {
    super.showAsDropDown(anchor)
    updateLocation(anchor)
  }

  override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
    val contentHeight = cv.measuredHeight
    val screenHeight = cv.context.resources.displayMetrics.heightPixels
    // Keeps the popup on screen vertically, e.g. screen 2000, content 300, y 1800: 2100 exceeds
    // 2000, so finalY becomes 1700.
    val finalY = if (screenHeight >= y + contentHeight) {
      y
    } else {
      cv.context.resources.displayMetrics.heightPixels - contentHeight
    }
    super.showAtLocation(parent, gravity, x, finalY)
    updateLocation(parent)
  }

  override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
    super.showAsDropDown(anchor, xoff, yoff)
    updateLocation(anchor)
  }

  override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
    super.showAsDropDown(anchor, xoff, yoff, gravity)
    updateLocation(anchor)
  }
}
