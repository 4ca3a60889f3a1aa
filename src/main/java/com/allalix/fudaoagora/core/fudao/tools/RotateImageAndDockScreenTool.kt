/*
 * Shows a screenshot-style icon that, when tapped, opens a small popup menu to the right of the
 * icon with two entries: dock the screen or rotate the image. Each entry calls its own constructor
 * callback and then closes the popup. The popup is built only on the first tap and is reused after
 * that.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.hfs.fudao.extensions.screenWidth

class RotateImageAndDockScreenTool(activity: Activity,
                                          private val onDockScreenClick: () -> Unit,
                                          private val onRotateImageClick: () -> Unit
) : BaseTool(activity) {

    private var view: View? = createImageView(activity, R.drawable.connectclass_icon_jieping)

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    /**
     * Anchors the popup to the icon's top-right corner in window coordinates. For example, an icon
     * at x=40, y=300 with width 60 opens the popup at (100, 300). The view must be set at this
     * point, or the !! throws.
     */
    override fun onClick(view: View) {
        val anchorView = getView()!!
        val position = IntArray(2)
        anchorView.getLocationInWindow(position)
        popWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, position[0] + anchorView.width, position[1])
    }

    /**
     * Lazy, so the layout is inflated on the first click rather than when the tool is constructed.
     */
    private val popWindow by lazy {
        AnchorPopupWindow().apply {
            val layoutInflater = LayoutInflater.from(activity)
            val popContentView = layoutInflater.inflate(R.layout.layout_screen_dock_or_image_rotate, null)
            val listener = View.OnClickListener {
                when (it.id) {
                    R.id.screenDockTv -> onDockScreenClick.invoke()
                    R.id.rotateImageTv -> onRotateImageClick.invoke()
                }
                // Runs for every click routed through this listener, so the popup closes after
                // either entry is chosen.
                this@apply.dismiss()
            }
            popContentView.findViewById<View>(R.id.screenDockTv).setOnClickListener(listener)
            popContentView.findViewById<View>(R.id.rotateImageTv).setOnClickListener(listener)
            contentView = popContentView
            // One third of the screen width, for example 360 px on a 1080 px screen; the height
            // follows the content.
            width = activity.screenWidth() / 3
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Lets a touch outside the popup dismiss it.
            isOutsideTouchable = true
        }
    }

}
