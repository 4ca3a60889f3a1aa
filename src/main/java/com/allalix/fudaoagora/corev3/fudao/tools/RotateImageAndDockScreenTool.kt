/*
 * Shows a small popup menu next to the tool icon and passes the user's choice to one of two
 * callbacks. A click reads the icon's position in the window and places the popup at the icon's
 * right edge. The popup is built only on the first click: its layout is inflated, and both options
 * share one listener that calls the matching callback. The popup is a third of the screen wide and
 * closes on an outside touch.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.fudaoutil.extensions.screenWidth

//停靠屏幕和旋转图片
class RotateImageAndDockScreenTool(activity: Activity,
                                   private val onDockScreenClick: () -> Unit,
                                   private val onRotateImageClick: () -> Unit) : BaseTool(activity) {

    override var iconView: View? = createIconView(activity,
        R.drawable.connectclass_icon_jieping)


    override fun onClick(view: View) {
        iconView!!.let { anchor ->

            IntArray(2).let { location ->
                anchor.getLocationInWindow(location)
                // The x offset is the icon's left edge plus its width, so an icon at x=40 that is
                // 60 wide puts the popup's left edge at 100, with its top level with the icon's
                // top.
                popWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.width, location[1])
            }
        }
    }

    private val popWindow: AnchorPopupWindow by lazy {
        val popUpwindow = AnchorPopupWindow()
        val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_screen_dock_or_image_rotate, null)
        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.screenDockTv -> {
                    onDockScreenClick.invoke()
                }
                R.id.rotateImageTv -> {
                    onRotateImageClick.invoke()
                }
            }
            // Dismissal runs after any click on either option, once the matching callback has
            // returned.
            popUpwindow.dismiss()
        }
        contentView.findViewById<View>(R.id.screenDockTv).setOnClickListener(clickListener)
        contentView.findViewById<View>(R.id.rotateImageTv).setOnClickListener(clickListener)
        popUpwindow.contentView = contentView
        // On a screen 1920 px wide, this makes the popup 640 px wide.
        popUpwindow.width = activity.screenWidth() / 3
        popUpwindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popUpwindow.isOutsideTouchable = true
        return@lazy popUpwindow
    }
}
