/*
 * A toolbar button with the screenshot icon that, when clicked, opens a popup beside itself with
 * two entries: one for docking the screen and one for rotating the image. The popup is built
 * lazily on the first click. Each entry runs the callback passed to the constructor and then
 * closes the popup.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudaoutil.extensions.screenWidth

/**
 * 截屏
 */
class RotateImageAndDockScreenTool(activity: Activity, private val onDockScreenClick: () -> Unit, private val onRotateImageClick: () -> Unit) :
    BaseTool(activity) {
    private var view:View? = createImageView(activity,R.drawable.connectclass_icon_jieping)

    override fun getView(): View? = view

    override fun setView2(view: View?) {
        this.view = view
    }


    private val popWindow: AnchorPopupWindow by lazy {
        val popWindow = AnchorPopupWindow()
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_screen_dock_or_image_rotate, null)
        val clickListener = View.OnClickListener {
            when (it.id) {
                R.id.screenDockTv -> {
                    onDockScreenClick()
                }
                R.id.rotateImageTv -> {
                    onRotateImageClick()
                }

            }
            // The popup is dismissed after any click on its content, whichever entry was chosen.
            popWindow.dismiss()
        }
        view.findViewById<View>(R.id.screenDockTv).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.rotateImageTv).setOnClickListener(clickListener)
        popWindow.contentView = view
        // The width is a third of the screen, so a 1080 px wide screen gives 360 px.
        popWindow.width = activity.screenWidth() / 3
        // The height follows the two entries.
        popWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popWindow.isOutsideTouchable = true
        popWindow
    }

    override fun onClick(view: View) {
        val view = this.view!!
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The popup's left edge sits at the button's right edge, level with its top. A button at
        // x=100 that is 60 px wide puts the popup at x=160.
        popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width, location[1])
    }
}
