/*
 * Shows a settings icon with a mute badge in its corner. A tap toggles an anchored popup that is
 * built on first use and offers mute, page trail, screen mask, feedback with log upload, exit and
 * video. The mask colour and strength live in YxSP under InfoTool's keys. `init` and every change
 * in the mask popup report them through `onValueChange`, and `getMaskColorArgb` turns them into
 * one ARGB colour. `setControlsVisible` and `getVideoEnableBox` touch `settingWindow`, so calling
 * either builds the popup if it does not exist yet.
 */
package com.allalix.fudaoagora.corev4.supervise.tools

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatCheckBox
import com.aifudaolib.R
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev4.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev4.supervise.SuperviseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The supervisor's settings (written after corev3's SuperviseSettingTool on the v4 SDK): mute, page trail, screen
 * mask, log upload, video and exit; the mask colour and strength are kept as the classroom's InfoTool keeps them.
 */
class SuperviseSettingTool(
        private val fudaoActivity: SuperviseActivity,
        private val classSession: ClassSession,
        private val exitFudaoTool: SuperviseExitFudaoTool,
        private val onValueChange: (progress: Int, color: Int) -> Unit,
        private val onVideoChecked: (Boolean) -> Unit
) : BaseTool(fudaoActivity) {
    private val sp = appKodein().direct.instance<YxSP>()
    private val progressKey = "InfoTool.progress"
    private val colorKey = "InfoTool.color"
    /**
     * These are RGB values without alpha, and index i pairs with colorIds[i]. White comes first
     * and is the default, meaning no mask.
     */
    private val colors = intArrayOf(0xFFFFFF, 0xD7BA7C, 0x76B47A)
    private val colorIds = intArrayOf(R.id.white_color, R.id.cream_yellow, R.id.bean_green)
    /**
     * The badge stays hidden until the mute box is checked.
     */
    private val muteImg = createImageView(fudaoActivity, R.drawable.connectclass_icon_jinyin).apply { visibility = View.INVISIBLE }
    private var anchorView: View? = FrameLayout(fudaoActivity).apply {
        addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(muteImg, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM or Gravity.RIGHT })
    }
    /**
     * Built at the first upload tap, with the session id as it is then.
     */
    private val feedback by lazy { ClassFeedbackDialog.newInstance(classSession.roomInfo.sessionId) }
    private var maskWindow: PopupWindow? = null

    /**
     * Built on first use by onClick, setControlsVisible or getVideoEnableBox.
     */
    private val settingWindow by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_setting_agora, null).apply {
                findViewById<AppCompatCheckBox>(R.id.micEnableBtn).setOnCheckedChangeListener { _, checked ->
                    classSession.audioEngine.muteLocalAudio(checked)
                    FudaoRTLog.instance.logClickMuteAudio(classSession.roomInfo.sessionId.toString(), checked)
                    muteImg.visibility = if (checked) View.VISIBLE else View.INVISIBLE
                }
                findViewById<AppCompatCheckBox>(R.id.dividerVisible).apply {
                    // The box is the inverse of the flag: checked means no page trail is drawn.
                    isChecked = !classSession.whiteboard.drawPageTrail
                    setOnCheckedChangeListener { _, checked -> classSession.whiteboard.drawPageTrail = !checked }
                }
                findViewById<View>(R.id.screenMaskEnd).setOnClick { showMaskWindow(); dismiss() }
                findViewById<View>(R.id.uploadCl).setOnClick {
                    feedback.show(fudaoActivity.supportFragmentManager)
                    // The trailing lambda turns FudaoRTLog's backup off when uploadAgoraLog calls
                    // it.
                    UploadAgoraLogUtil.uploadAgoraLog(fudaoActivity, classSession.roomInfo.sessionId.toString(), fudaoActivity.disposables) {
                        FudaoRTLog.instance.setBackupEnabled(false)
                    }
                    dismiss()
                }
                findViewById<View>(R.id.exit).setOnClick {
                    // a supervisor on the mic leaves through the exit tool, an audience one after a confirmation
                    if (fudaoActivity.isBroadcaster()) exitFudaoTool.onClick(it) else afdDialog1a(fudaoActivity) {
                        setDialogTitle("提示")
                        setContent("确定退出监课？")
                        positiveButton("确定", true) { fudaoActivity.leaveFudao() }
                        negativeButton("取消") {}
                    }.show()
                    // Either way, the settings popup closes at once.
                    dismiss()
                }
                findViewById<AppCompatCheckBox>(R.id.videoEnableBtn).setOnCheckedChangeListener { _, checked -> onVideoChecked(checked) }
            }
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    init {
        // With nothing stored, this reports strength 0 and white, while the mask popup's own
        // default strength is 50.
        onValueChange(sp.getInt(progressKey, 0), sp.getInt(colorKey, colors[0]))
    }

    override fun getView(): View? = anchorView

    override fun setView2(view: View?) {
        anchorView = view
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun getVideoEnableBox(): AppCompatCheckBox? = settingWindow.contentView.findViewById(R.id.videoEnableBtn)

    /** The mask's colour with the stored strength as alpha; white is no mask. */
    fun getMaskColorArgb(): Int {
        val color = sp.getInt(colorKey, colors[0])
        // Example: strength 50 with 0xD7BA7C gives 50/100*255 = 127.5, truncated to 127 = 0x7F, so
        // the result is 0x7FD7BA7C. At 100, alpha 255 shifted left by 24 sets the sign bit, which
        // is the usual form of an opaque ARGB Int. White gives 0 whatever the strength.
        return if (color == 0xFFFFFF) 0 else ((sp.getInt(progressKey, 0) / 100f * 255).toInt() shl 24) or color
    }

    /** Mute, page trail, video and mask are for a supervisor on the mic only. */
    fun setControlsVisible(visible: Boolean) {
        val v = if (visible) View.VISIBLE else View.GONE
        // An id missing from the layout is skipped by the safe call.
        for (id in intArrayOf(R.id.dividerVisibleEnd, R.id.micEnableEnd, R.id.videoEnableLayout, R.id.screenMaskEnd)) {
            settingWindow.contentView.findViewById<View>(id)?.visibility = v
        }
    }

    @SuppressLint("InflateParams")
    private fun showMaskWindow() {
        // The mask popup is built once and kept in maskWindow, so its radio listener is attached
        // only once.
        val window = maskWindow ?: PopupWindow(LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView.findViewById<RadioGroup>(R.id.mask_color_radio_group).setOnCheckedChangeListener { _, checkedId ->
                val color = colors[colorIds.indexOf(checkedId)]
                // The bar is disabled for white, since white shows no mask whatever the strength.
                contentView.findViewById<SeekBar>(R.id.seekbar).isEnabled = color != colors[0]
                sp.putInt(colorKey, color)
                // This writes back the stored strength, or 50 when none is stored, so the first
                // colour choice fixes the strength at 50 and reports it together with the colour.
                sp.putInt(progressKey, sp.getInt(progressKey, 50))
                onValueChange(sp.getInt(progressKey, 50), color)
            }
            maskWindow = this
        }
        // This syncs the radios to the stored colour each time the popup opens; RadioGroup.check
        // fires the listener above only when the checked id changes.
        window.contentView.findViewById<RadioGroup>(R.id.mask_color_radio_group).check(colorIds[colors.indexOf(sp.getInt(colorKey, colors[0]))])
        window.contentView.findViewById<SeekBar>(R.id.seekbar).apply {
            progress = sp.getInt(progressKey, 50)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Each tick reports the new strength with the stored colour, then stores it.
                    onValueChange(progress, sp.getInt(colorKey, colors[0]))
                    sp.putInt(progressKey, progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        // A second call while the popup shows closes it; otherwise it opens centred in
        // anchorView's window.
        if (window.isShowing) window.dismiss() else window.showAtLocation(anchorView!!, Gravity.CENTER, 0, 0)
    }

    override fun onClick(view: View) {
        if (settingWindow.isShowing) {
            settingWindow.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            // The popup's top-left corner goes at the icon's top-right, in window coordinates.
            settingWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width, location[1])
        }
    }
}
