/*
 * Builds a classroom settings icon with a popup menu, plus a second popup that picks a screen-mask
 * color and opacity. Construction stacks the settings icon, a bottom-right mute badge and an
 * optional red dot into one FrameLayout that serves as iconView, then sends the stored mask
 * settings to onValueChange. Clicking the icon toggles a lazily built SettingPopupWindow. Its rows
 * mute the microphone (teachers only), toggle page trails, open the mask popup, show feedback and
 * upload logs, exit, and toggle video. Mask color and progress are kept in infoPrefs, which both
 * popups read and write; getMaskColor merges them into one ARGB value. The videoEnabled flag lets
 * updateVideoLock change the video checkbox without invoking onVideoChecked.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.appcompat.widget.AppCompatCheckBox
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev3.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SettingTool constructor(
    private val fudaoActivity: FudaoActivity,
    private val classSession: ClassSession,
    private val exitFudaoTool: ExitFudaoTool,
    private val onValueChange: (progress: Int, maskColor: Int) -> Unit,
    private val onVideoChecked: (isChecked: Boolean) -> Unit
) : BaseTool(fudaoActivity) {
    /**
     * While true, the video checkbox listener skips onVideoChecked, so changes made by
     * updateVideoLock are not forwarded.
     */
    private var videoEnabled = false

    companion object {
        /**
         * Preference key that records whether the red dot is still pending; it is cleared for good
         * on the first tap of the upload row.
         */
        private const val reportPointKey = "FD_CLASS_REPORT_POINT_KEY"
    }

    private var popupWindow: PopupWindow? = null

    private var seekBar: SeekBar? = null
    private var maskColorGroup: RadioGroup? = null

    private val reportPointPrefs: YxSP = kodeinConfig.direct.instance()

    /**
     * Read once at construction with a default of true, so the dot appears until the key has been
     * written as false.
     */
    private var reportPointEnable = reportPointPrefs.getBoolean(reportPointKey, true)
    /**
     * Stays -1 when no dot view was added; otherwise it holds the generated id used to find and
     * remove the dot.
     */
    private var reportPointViewId = -1

    private var jinyinIcon: ImageView? = null

    /**
     * Backed by anchorView, which the first init block sets to the stacked FrameLayout; later
     * lookups of the red dot search this group.
     */
    override var iconView: View?
        get() = anchorView
        set(view) {
        anchorView = view
        }


    private var anchorView: View? = null

    /**
     * The popup is built on first access, which can come from onClick, setVideoChecked,
     * updateVideoLock or resetVideoState.
     */
    private val settingPopupWindowLazy = lazy {
        SettingPopupWindow()
    }

    private val feedbackReportHelperLazy = lazy {
        // Created once with the session id read at first use, then reused for every later show.
        ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.getSessionId())
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override val height: Int get() {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    init {
        // Five dip, used as both width and height of the red dot.
        val dp = fudaoActivity.dip(5)
        val setIcon = FrameLayout(fudaoActivity).also { fl ->
            jinyinIcon = createIconView(fudaoActivity, R.drawable.connectclass_icon_jinyin).also {
                it.visibility = View.INVISIBLE
            }
            // Children are stacked in add order: the settings icon fills the frame, the jinyin
            // badge sits bottom-right, and the dot is drawn last at top-right.
            fl.addView(
                createIconView(fudaoActivity, R.drawable.connectclass_icon_sz),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            fl.addView(
                jinyinIcon!!,
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                    })
            // 如果从来没有点击过，就显示红点
            if (reportPointEnable) {
                fl.addView(createIconView(activity, R.drawable.shape_dot_r01).also {
                    // A generated id avoids clashes with other views, so findViewById on the icon
                    // group can remove exactly this dot later.
                    reportPointViewId = ViewCompat.generateViewId()
                    it.id = reportPointViewId
                }, FrameLayout.LayoutParams(dp, dp).apply {
                    topMargin = fudaoActivity.dip(7)
                    rightMargin = fudaoActivity.dip(3)
                    gravity = Gravity.RIGHT or Gravity.TOP
                })
            }
        }
        anchorView = setIcon
    }

    override fun onClick(view: View) {
        getSettingPopupWindow().apply {
            if (isShowing) {
                dismiss()
            } else {
                val locations = IntArray(2)
                view.getLocationInWindow(locations)
                // Opens the popup just right of the icon, top-aligned with it. For example, an
                // icon at window position (20, 300) with width 48 gives a popup at (68, 300).
                showAtLocation(view, Gravity.NO_GRAVITY, locations[0] + view.width, locations[1])
            }
        }
    }

    private fun getFeedbackReportHelper(): ClassFeedbackDialog = feedbackReportHelperLazy.value

    fun setVideoChecked(isChecked: Boolean) {
        getSettingPopupWindow().setVideoChecked(isChecked)
    }

    fun updateVideoLock(lock: Boolean) {
        // Students never get the lock; the call returns with no state change.
        if (!fudaoActivity.isTeacher) {
            return
        }
        if (fudaoActivity.micState == 1) {
            // The flag is set before the checkbox is unchecked below, so the resulting
            // checked-change callback does not reach onVideoChecked.
            videoEnabled = lock
            if (lock) {
                if (getVideoCheckBox()?.isChecked == true) {
                    getVideoCheckBox()?.isChecked = false
                }
                getVideoCheckBox()?.isClickable = false
                // Returning true consumes every touch, so the checkbox cannot toggle; the toast is
                // shown only on finger release.
                getVideoCheckBox()?.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        ToastUtil.showShortToast(fudaoActivity, "课程顾问老师已经开启视频，您无法操作视频")
                    }
                    true
                }
            } else {
                getVideoCheckBox()?.isClickable = true
                getVideoCheckBox()?.isEnabled = true
                getVideoCheckBox()?.setOnTouchListener(null)
            }
        }
    }

    /**
     * Unlike updateVideoLock, this runs for any role and any micState, clearing the lock and
     * restoring normal clicks.
     */
    fun resetVideoState() {
        videoEnabled = false
        getVideoCheckBox()?.isClickable = true
        getVideoCheckBox()?.isEnabled = true
        getVideoCheckBox()?.setOnTouchListener(null)
    }

    private fun getSettingPopupWindow(): SettingPopupWindow {
        return settingPopupWindowLazy.value
    }

    private fun togglePopup() {
        if (popupWindow == null) {
            // The mask popup and its views are built only on the first call; later calls reuse
            // them and only refresh state and listeners.
            val view = LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null)
            maskColorGroup = view.findViewById<RadioGroup>(R.id.mask_color_radio_group).apply {
                // The second argument is the checked button's id, which is mapped to a position
                // shared by colorIds and colorValues.
                setOnCheckedChangeListener { _, index ->
                    val colorIndex = colorIds.indexOf(index)
                    selectColorIndex(colorIndex)
                    val color = colorValues[colorIndex]
                    this@SettingTool.seekBar?.isEnabled = color != colorValues[0]
                    with(infoPrefs) {
                        putInt(colorKey, color)
                        // Rewrites the progress under its own key, so the default of 50 is saved
                        // the first time a color is chosen with no progress stored.
                        putInt(progressKey, getInt(progressKey, defaultProgress))
                    }
                    onValueChange.invoke(
                        infoPrefs.getInt(progressKey, defaultProgress),
                        color
                    )
                }
            }
            seekBar = view.findViewById(R.id.seekbar)
            popupWindow = PopupWindow().apply {
                contentView = view
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        // Restores the saved color, defaulting to the first entry; checking a different button may
        // fire the listener above, which saves values and calls onValueChange.
        maskColorGroup?.check(colorIds[colorValues.indexOf(infoPrefs.getInt(colorKey, colorValues[0]))])
        seekBar?.progress = infoPrefs.getInt(progressKey, defaultProgress)
        // The listener is replaced on each call, and every progress change is pushed with the
        // currently stored color before being saved.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onValueChange.invoke(progress, infoPrefs.getInt(colorKey, colorValues[0]))
                infoPrefs.putInt(progressKey, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        popupWindow?.apply {
            if (this.isShowing) {
                this.dismiss()
            } else {
                // Shown centered in the window that holds iconView, not anchored beside it like
                // the settings popup.
                this.showAtLocation(iconView!!, Gravity.CENTER, 0, 0)
            }
        }
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : AnchorPopupWindow() {
        private var videoCheckBox: AppCompatCheckBox? = null

        init {
            val view = (LayoutInflater.from(activity).inflate(R.layout.layout_fd_setting_agora, null))

            // The mic row is shown and wired only for teachers; a checked box means local audio is
            // muted, and the jinyin badge mirrors that state.
            if (fudaoActivity.isTeacher) {
                view.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).isChecked = false
                view.findViewById<AppCompatCheckBox>(R.id.micEnableBtn)
                    .setOnCheckedChangeListener { _, isChecked: Boolean ->
                        classSession.audioRtc.muteLocalAudio(isChecked)
                        FudaoRTLog.instance.logClickMuteAudio(classSession.roomInfo.getSessionId().toString(), isChecked)
                        if (isChecked) {
                            jinyinIcon?.visibility = View.VISIBLE
                        } else {
                            jinyinIcon?.visibility = View.INVISIBLE
                        }
                    }
                view.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.VISIBLE
            } else {
                view.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.GONE
            }

            // The checkbox is the inverse of drawPageTrail, both when it is initialised and in its
            // listener.
            view.findViewById<AppCompatCheckBox>(R.id.dividerVisible).isChecked =
                    !classSession.whiteboard.drawPageTrail
            view.findViewById<AppCompatCheckBox>(R.id.dividerVisible)
                .setOnCheckedChangeListener { _, isChecked: Boolean ->
                    classSession.whiteboard.drawPageTrail = !isChecked
                }
            // Closes the settings popup after opening the mask popup, so only one of them is
            // visible at a time.
            view.findViewById<ConstraintLayout>(R.id.screenMaskEnd).setOnClick {
                EventCollector.instance.trackEvent("course_skjm_Bhyms")
                togglePopup()
                dismiss()
            }
            view.findViewById<ImageView>(R.id.reportPointImg).visibility = if (reportPointEnable) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            view.findViewById<ConstraintLayout>(R.id.uploadCl).setOnClick {
                // 这里默认是true
                if (reportPointEnable) {
                    reportPointEnable = false
                    reportPointPrefs.putBoolean(reportPointKey, false)
                    if (reportPointViewId != -1) {
                        (iconView as? ViewGroup)?.let { group ->
                            group.findViewById<View>(reportPointViewId)?.let {
                                group.removeView(it)
                            }
                        }
                    }
                    view.findViewById<ImageView>(R.id.reportPointImg).visibility = View.INVISIBLE
                }
                getFeedbackReportHelper().show(fudaoActivity.supportFragmentManager)
                upload()
                dismiss()
            }

            view.findViewById<TextView>(R.id.exit).setOnClick {
                exitFudaoTool.onClick(it)
                dismiss()
            }

            view.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)
                .setOnCheckedChangeListener { _, isChecked ->
                    if (!videoEnabled) {
                        onVideoChecked(isChecked)
                    }
                }

            // Kept so the outer class can lock, unlock or set the video box through
            // getVideoCheckBox and setVideoChecked.
            videoCheckBox = view.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)
            contentView = view
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        private fun upload() {
            UploadAgoraLogUtil.uploadAppLog(
                fudaoActivity,
                fudaoActivity.classSession.roomInfo.getSessionId().toString(),
                fudaoActivity.compositeDisposable()
            ) {
                (fudaoActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.postDelayed({
                    FudaoRTLog.instance.setBackupEnabled(false)
                }, 300)
            }
        }

        fun getVideoCheckBox(): AppCompatCheckBox? = videoCheckBox

        fun setVideoCheckBox(videoCheckBox: AppCompatCheckBox?) {
            this.videoCheckBox = videoCheckBox
        }

        fun setVideoChecked(isChecked: Boolean) {
            videoCheckBox?.isChecked = isChecked
        }
    }

    /**
     * These fields are declared after the first init block, so that block must not read them; the
     * init block below runs only after they are set.
     */
    private val infoPrefs: YxSP = kodeinConfig.direct.instance()
    private val progressKey = "InfoTool.progress"
    private val defaultProgress = 50
    private val colorKey = "InfoTool.color"
    private val colorIds = intArrayOf(
        R.id.white_color, R.id.cream_yellow, R.id.bean_green
    )
    /**
     * Positions match colorIds. The first value is treated as "no mask": it disables the seek bar
     * and makes getMaskColor return 0.
     */
    private val colorValues = intArrayOf(0xFFFFFF, 0xD7BA7C, 0x76B47A)
    /**
     * Starts at -1 so the first selection is always tracked; choosing the same position again is
     * not tracked twice.
     */
    private var selectedColorIndex = -1

    // Applies the stored mask settings once all preferences are initialized
    init {
        onValueChange.invoke(
            infoPrefs.getInt(progressKey, 0),
            infoPrefs.getInt(colorKey, colorValues[0])
        )
    }

    private fun selectColorIndex(index: Int) {
        if (selectedColorIndex == index) return
        selectedColorIndex = index
        when (index) {
            0 -> EventCollector.instance.trackEvent("course_skjm_Bbshy")
            1 -> EventCollector.instance.trackEvent("course_skjm_Blshy")
            2 -> EventCollector.instance.trackEvent("course_skjm_Bhshy")
        }
    }

    fun getClassSession(): ClassSession = classSession

    /**
     * Puts the opacity into the top byte. For example, progress 50 gives alpha (255 * 0.5).toInt()
     * = 127, so the stored color 0xD7BA7C becomes 0x7FD7BA7C. With no progress stored, alpha is 0.
     */
    fun getMaskColor(): Int {
        return infoPrefs.getInt(colorKey, colorValues[0]).takeIf {
            it != 0xFFFFFF
        }?.let {
            val progress = infoPrefs.getInt(progressKey, 0)
            val alpha = (255f * (progress / 100f)).toInt()
            (alpha shl 24) or it
        } ?: 0
    }

    fun getExitTool(): ExitFudaoTool {
        return exitFudaoTool
    }

    fun getOnValueChange(): (progress: Int, maskColor: Int) -> Unit {
        return onValueChange
    }

    fun getOnVideoChecked(): (isChecked: Boolean) -> Unit {
        return onVideoChecked
    }

    /**
     * Calling this builds the settings popup if it does not exist yet, so the returned checkbox is
     * the popup's own video box.
     */
    private fun getVideoCheckBox(): AppCompatCheckBox? {
        return getSettingPopupWindow().getVideoCheckBox()
    }
}
