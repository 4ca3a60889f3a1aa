/*
 * Shows a popup to the right of the tool's icon with two choices, screen dock and image rotation,
 * and forwards each choice to the callback given to the constructor. The popup is built on the
 * first tap. Picking either item runs its callback and then closes the popup. setView3 can swap
 * the icon view, and later taps anchor the popup to the new view.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.hfs.fudao.extensions.screenWidth

class RotateImageAndDockScreenTool(activity: Activity,
                                   private val onDockScreenClick: () -> Unit,
                                   private val onRotateImageClick: () -> Unit) : BaseTool(activity) {

    /**
     * Starts as a freshly created icon. setView3 replaces it, and getView and onClick use whatever
     * view is current.
     */
    private var anchorView : View? = createImageView(activity, R.drawable.connectclass_icon_jieping)

    /**
     * Inflation and listener wiring run only when the popup is first shown, and the same window is
     * reused after that.
     */
    private val popWindow by lazy {
        AnchorPopupWindow().apply {
            val popView = LayoutInflater.from(activity).inflate(R.layout.layout_screen_dock_or_image_rotate, null)
            val clickListener =  View.OnClickListener {
                when(it.id){
                    R.id.screenDockTv -> onDockScreenClick()
                    R.id.rotateImageTv -> onRotateImageClick()
                }
                // Runs after either item's callback, so the popup always closes once a choice is
                // made.
                dismiss()
            }
            popView.findViewById<View>(R.id.screenDockTv).setOnClickListener(clickListener)
            popView.findViewById<View>(R.id.rotateImageTv).setOnClickListener(clickListener)
            contentView = popView
            // One third of the screen width; for example, a 1080 px screen gives 360 px.
            width = activity.screenWidth() / 3
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    override fun setView3(view: View?) {
        anchorView = view
    }

    override fun getView():View? = anchorView

    override fun onClick(view: View) {
        // The popup is anchored to the tool's own icon, shown to its right
        getView()!!.apply {
            val position = IntArray(2)
            getLocationInWindow(position)
            // x is the icon's left edge in the window plus its width, so an icon at x=40 that is
            // 80 px wide puts the popup at x=120, level with the icon's top.
            popWindow.showAtLocation(this, Gravity.NO_GRAVITY, position[0] + width, position[1])
        }
    }
}
