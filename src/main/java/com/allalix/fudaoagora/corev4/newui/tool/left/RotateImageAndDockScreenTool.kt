/*
 * Shows a left-toolbar icon that, when clicked, marks itself selected through SelectedToolHelper
 * and opens a popup to the right of the icon with two actions. Picking either action runs the
 * matching constructor callback, logs a click event tagged with the current class session id, and
 * closes the popup. Any dismissal, including a touch outside, clears the selection through the
 * dismiss listener. The popup is built lazily on the first click.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow

class RotateImageAndDockScreenTool(
        activity: Activity,
        private val onDockScreenClick: () -> Unit,
        private val onRotateImageClick: () -> Unit) : BaseTool(activity) {

    private val popWindow by lazy {
        NewAnchorPopupWindow(0, false).apply {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_new_screen_dock_or_image_rotate, null)
            val onClickListener = View.OnClickListener {
                when (it.id) {
                    R.id.screenDockTv -> {
                        onDockScreenClick.invoke()
                        // The !! requires NewUIClassSessionHolder to hold a session when an action
                        // is tapped; otherwise it throws after the callback has already run.
                        BossLogCollector.logWithModule("gj_skjm_xb_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    }
                    R.id.rotateImageTv -> {
                        onRotateImageClick.invoke()
                        BossLogCollector.logWithModule("gj_skjm_sq_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                    }
                }
                // Dismissing here also fires the listener set below, so the icon is deselected
                // after either action.
                this.dismiss()
            }
            contentView.findViewById<View>(R.id.screenDockTv).setOnClickListener(onClickListener)
            contentView.findViewById<View>(R.id.rotateImageTv).setOnClickListener(onClickListener)
            setContentView(contentView)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // 设置可以被点击
            isOutsideTouchable = true

            // Runs on every dismissal, whether from an action or a touch outside, so the selection
            // highlight goes back to pen or eraser.
            setOnDismissListener { SelectedToolHelper.updateSelection(this@RotateImageAndDockScreenTool, false) }
        }
    }

    private var toolView: View? = null

    /**
     * createView returns whatever toolView holds, so a later bindView call replaces this initial
     * icon.
     */
    init {
        toolView = imageView(activity, R.drawable.home_icon_default_heiban, true).apply {
            isSelected = false
        }
    }

    override fun createView(): View? {
        return toolView
    }

    override fun onClick(view: View) {
        val createView = createView()!!
        val point = IntArray(2)
        createView.getLocationInWindow(point)
        // Selection is updated before showing, so the other icons are cleared while the popup is
        // open.
        SelectedToolHelper.updateSelection(this, true)
        // The left edge is placed at the icon's right edge and the top is aligned with the icon's
        // top; for example, an icon at x=20 with width 48 puts the popup at x=68.
        popWindow.showAtLocation(createView, Gravity.NO_GRAVITY, point[0] + createView.width, point[1])
    }

    override fun bindView(view: View?) {
        this.toolView = view
    }

}
