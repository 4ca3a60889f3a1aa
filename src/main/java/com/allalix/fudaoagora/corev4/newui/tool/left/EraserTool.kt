/*
 * A left-toolbar button that turns on erasing and opens a popup with a slider for the eraser size.
 * A click calls enableEraser(true), logs the click, marks this tool as selected through
 * SelectedToolHelper, and then shows or hides the popup. The popup sits just right of the button.
 * Slider moves report a size through eraserScale. Any dismissal of the popup, including a touch
 * outside it, calls dismissEraserTool.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow

class EraserTool(activity: Activity, private val scale: Float, val enableEraser: (Boolean) -> Unit, val eraserScale: (Int) -> Unit,
                 val dismissEraserTool: () -> Unit) : BaseTool(activity) {

    private var toolView: View? = null

    private var seekBar: SeekBar? = null
    /**
     * The slider runs 0..19, so eraserScale receives 1..20; for example, progress 4 sends 5.
     * fromUser is ignored, so changes made in code are reported too.
     */
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            eraserScale(progress + 1)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }
    /**
     * The popup is built on first use in togglePopup, so inflating the layout and setting up the
     * slider happen once, and later toggles reuse the same popup.
     */
    private val eraserView: NewAnchorPopupWindow by lazy {
        NewAnchorPopupWindow(0, false).apply {
            this.contentView = LayoutInflater.from(activity).inflate(R.layout.layout_new_fd_eraser_width, null)
            seekBar = contentView.findViewById(R.id.seekBar)
            seekBar?.max = 19
            // This undoes the +1 applied in the listener: scale 3.0 gives progress 2, and toInt
            // drops any fraction.
            seekBar?.progress = scale.toInt() - 1
            // The listener is attached after the starting progress is set, so building the popup
            // does not report a size.
            seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)

            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //点击外部消失
            this.isOutsideTouchable = true
            this.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    // This runs both when the popup is toggled off and when an outside touch
                    // closes it.
                    dismissEraserTool()
                }
            })
        }
    }

    private fun togglePopup() {
        if (eraserView.isShowing) {
            eraserView.dismiss()
        } else {
            // The popup's top-left is placed at the button's right edge and top, in window
            // coordinates; a 48 px button at (10, 200) puts it at (58, 200).
            val location = IntArray(2)
            createView()!!.getLocationInWindow(location)
            eraserView.showAtLocation(createView()!!, Gravity.START or Gravity.TOP, location[0] + createView()!!.width, location[1])
        }
    }

    init {
        // bindView can later replace this view, and whichever view is current serves as the
        // popup's anchor.
        toolView = imageView(activity, R.drawable.home_icon_default_eraser, true)
        toolView?.isSelected = false
    }

    override fun createView(): View? {
        return toolView
    }

    override fun bindView(view: View?) {
        toolView = view
    }

    /**
     * The eraser is enabled before selection and the popup. classSession must be non-null here, or
     * the !! throws before anything else happens.
     */
    override fun onClick(view: View) {
        enableEraser(true)
        BossLogCollector.logWithModule("gj_skjm_xpc_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        SelectedToolHelper.updateSelection(this, true)
        togglePopup()
        EventCollector.trackEvent("course_skjm_Bxpc")
    }

    override fun onInterceptView(view: View): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
