/*
 * Builds a toolbar icon (a settings image, a corner indicator shown while the mic checkbox is on,
 * and a one-time red dot) and, on click, a settings popup anchored beside it. The popup toggles
 * the mic (teacher only), the page-trail divider and video, opens a separate screen-mask popup,
 * sends feedback and logs, and exits through ExitFudaoTool. Mask colour and strength live in YxSP
 * and are pushed out through onValueChange, once at construction and again on every change.
 * videoLocked is shared by updateVideoLock, resetVideoLock and the video checkbox listener, so a
 * locked box never reaches onVideoChecked.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatCheckBox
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
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev1.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev1.fudao.FudaoActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SettingTool(
        private val fudaoActivity: FudaoActivity,
        val classSession: ClassSession,
        val exitFudaoTool: ExitFudaoTool,
        val onValueChange: (progress: Int, color: Int) -> Unit,
        val onVideoChecked: (isChecked: Boolean) -> Unit

) : BaseTool(fudaoActivity) {

    /**
     * Root view of the icon; setView can replace it, and the red-dot removal and the mask popup
     * anchor both use whatever it holds then.
     */
    private var contentView: View? = null

    /**
     * Lazy, so the first call to resetVideoLock, updateVideoLock, setVideoChecked or onClick
     * inflates the whole settings layout.
     */
    private val settingPopupWindow by lazy { SettingPopupWindow() }

    private val feedbackReportHelper by lazy { ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.getClassId()) }

    private lateinit var micIndicator: ImageView

    private val reportPrefs: YxSP = appKodein().direct.instance()

    /**
     * Defaults to true, so the red dot appears until the upload row is clicked once; reportPrefs
     * must be initialised above this line because property initialisers run in order.
     */
    private var reportPointShown = reportPrefs.getBoolean(REPORT_POINT_KEY, true)

    /**
     * Stays -1 when the dot was never added, which tells the upload handler there is nothing to
     * remove.
     */
    private var reportPointViewId = -1

    init {
        contentView = FrameLayout(fudaoActivity).apply {
            this.addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz), FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            // Starts hidden; only the teacher's mic checkbox listener changes its visibility.
            micIndicator = createImageView(fudaoActivity, R.drawable.connectclass_icon_jinyin).apply {
                visibility = View.INVISIBLE
            }
            this.addView(micIndicator, FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply {
                        gravity = Gravity.RIGHT or Gravity.BOTTOM
                    })
            // A 5dp dot pinned 7dp from the top and 3dp from the right; its generated id is kept
            // so the upload handler can find and remove it later.
            if (reportPointShown) {
                val pointParam = FrameLayout.LayoutParams(fudaoActivity.dip(5), fudaoActivity.dip(5)).apply {
                    topMargin = fudaoActivity.dip(7)
                    rightMargin = fudaoActivity.dip(3)
                    gravity = Gravity.TOP or Gravity.RIGHT
                }
                reportPointViewId = ViewCompat.generateViewId()
                val pointView = createImageView(activity, R.drawable.shape_dot_r01)
                pointView.id = reportPointViewId
                addView(pointView, pointParam)
            }
        }
    }

    override val iconWidth: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    override val iconHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun setView(view: View?) {
        this.contentView = view
    }

    override val view: View?
        get() = contentView

    override fun onClick(view: View) {
        settingPopupWindow.apply {
            if (isShowing) {
                dismiss()
            } else {
                val location = IntArray(2)
                view.getLocationInWindow(location)

                // Gravity 0 makes the offsets window coordinates, so the popup's top-left sits at
                // the icon's right edge and top, e.g. icon at (100, 40) with width 48 gives (148,
                // 40).
                showAtLocation(view, 0, location[0] + view.width, location[1])
            }
        }
    }

    /**
     * Clears the lock regardless of role or mic state, undoing everything updateVideoLock set on
     * the checkbox.
     */
    fun resetVideoLock() {
        videoLocked = false
        settingPopupWindow.videoCheckBox?.isClickable = true
        settingPopupWindow.videoCheckBox?.isEnabled = true
        settingPopupWindow.videoCheckBox?.setOnTouchListener(null)
    }

    // 课程顾问老师已经开启视频，则不能再开启视频
    fun updateVideoLock(isTeacherVideoEnable: Boolean) {
        // Lock changes apply only to a teacher whose micState equals 1; in any other case the call
        // does nothing.
        if (fudaoActivity.isTeacher() && fudaoActivity.micState == 1) {
            // Set before unchecking below, so the checkbox listener sees the lock and does not
            // report the forced uncheck through onVideoChecked.
            videoLocked = isTeacherVideoEnable
            if (isTeacherVideoEnable) {
                if (settingPopupWindow?.videoCheckBox?.isChecked == true) {
                    settingPopupWindow?.videoCheckBox?.isChecked = false
                }

                settingPopupWindow?.videoCheckBox?.isClickable = false

                // Returning true consumes every touch, so the box cannot be toggled; a toast is
                // shown once per release.
                settingPopupWindow?.videoCheckBox?.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        fudaoActivity.toast("课程顾问老师已经开启视频，您无法操作视频")
                    }
                    true
                }
            } else {
                settingPopupWindow?.videoCheckBox?.isClickable = true
                settingPopupWindow?.videoCheckBox?.isEnabled = true
                settingPopupWindow?.videoCheckBox?.setOnTouchListener(null)
            }
        }
    }

    /**
     * 遮罩色
     */

    private val progressKey = "InfoTool.progress"

    private val colorKey = "InfoTool.color"

    private val colorIds = intArrayOf(
            R.id.white_color,
            R.id.cream_yellow,
            R.id.bean_green
    )

    private val colorValues = intArrayOf(
            0xFFFFFF,
            0xD7BA7C,
            0x76B47A
    )

    private val defaultProgress = 50

    private var popupWindow: PopupWindow? = null

    private var maskColorGroup: RadioGroup? = null

    private var seekBar: SeekBar? = null

    /**
     * White counts as "no mask" and yields 0; otherwise progress is scaled to an alpha byte, e.g.
     * cream yellow at 50 gives 127, so 0x7FD7BA7C.
     */
    val selectedColor: Int
        get() {
            val color = displayPrefs.getInt(colorKey, colorValues[0])
            if (color == colorValues[0]) {
                return 0
            }
            val alpha = (displayPrefs.getInt(progressKey, 0) / 100f * 255).toInt()
            return alpha shl 24 or color
        }

    /**
     * Last index sent to analytics; -1 means none yet, so the first selection is always logged.
     */
    private var selectedIndex = -1

    /**
     * The popup and its listeners are built only on the first call; later calls reuse them and
     * just resync the controls to stored values.
     */
    private fun showSeekPopupWindow() {
        if (popupWindow == null) {
            val contentView = LayoutInflater.from(this.activity).inflate(R.layout.layout_seek_tool, null)
            maskColorGroup = contentView.findViewById<RadioGroup>(R.id.mask_color_radio_group)
            maskColorGroup?.setOnCheckedChangeListener { _, _checkedId ->
                val index = colorIds.indexOf(_checkedId)
                logSelectedMode(index)
                val color = colorValues[index]
                // The slider is disabled for white because selectedColor ignores strength when
                // white is chosen.
                seekBar?.isEnabled = color != colorValues[0]
                displayPrefs.putInt(colorKey, color)
                // Writes the progress back so the default of 50 is persisted the first time any
                // colour is picked.
                displayPrefs.putInt(progressKey, displayPrefs.getInt(progressKey, defaultProgress))
                onValueChange(displayPrefs.getInt(progressKey, defaultProgress), color)
            }

            seekBar = contentView.findViewById(R.id.seekbar)

            popupWindow = PopupWindow()
            popupWindow?.contentView = contentView
            popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.isOutsideTouchable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
        }

        // Checks the radio button matching the stored colour; on the first call nothing is checked
        // yet, so this runs the listener above and reports the stored values again.
        maskColorGroup?.check(colorIds[colorValues.indexOf(displayPrefs.getInt(colorKey, colorValues[0]))])

        seekBar?.progress = displayPrefs.getInt(progressKey, defaultProgress)
        // Reattached on every show; the callback receives the new value before it is saved, with
        // the colour read from storage.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                onValueChange(i, displayPrefs.getInt(colorKey, colorValues[0]))
                displayPrefs.putInt(progressKey, i)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        popupWindow?.also {
            if (it.isShowing) {
                it.dismiss()
            } else {
                // Centred on the window of the icon's current root view.
                it.showAtLocation(view!!, Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun logSelectedMode(index: Int) {
        // Repeated picks of the same index are logged once; indexes outside 0..2 are recorded but
        // send no event.
        if (selectedIndex == index) return
        when (index) {
            0 -> EventCollector.onEvent("course_skjm_Bbshy")
            1 -> EventCollector.onEvent("course_skjm_Blshy")
            2 -> EventCollector.onEvent("course_skjm_Bhshy")
        }
        selectedIndex = index
    }

    /**
     * Declared after selectedColor, but only read at call time, before the init block below runs.
     */
    private val displayPrefs: YxSP = appKodein().direct.instance()

    private var videoLocked = false

    /**
     * Runs after all property initialisers above it, pushing the stored mask to the listener once,
     * with a progress of 0 if none was saved.
     */
    init {
        onValueChange(displayPrefs.getInt(progressKey, 0), displayPrefs.getInt(colorKey, colorValues[0]))
    }

    fun setVideoChecked(isVideoOpen: Boolean) {
        settingPopupWindow.apply {
            setVideoChecked(isVideoOpen)
        }
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : AnchorPopupWindow() {

        /**
         * Null until this popup's init assigns it, which is why callers use safe calls.
         */
        var videoCheckBox: AppCompatCheckBox? = null

        init {
            val contentView = LayoutInflater.from(this@SettingTool.activity)
                    .inflate(R.layout.layout_fd_setting_agora, null)
            // Non-teachers get the mic row hidden and no mic listener; teachers start with the mic
            // box unchecked.
            if (fudaoActivity.isTeacher()) {
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).isChecked = false
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn)
                        .setOnCheckedChangeListener { _, isChecked ->
                            classSession.audioRtc.enableAudio(isChecked)
                            FudaoRTLog.logMicEnabled(classSession.roomInfo.getClassId().toString(), isChecked)
                            if (isChecked) {
                                micIndicator.visibility = View.VISIBLE
                            } else {
                                micIndicator.visibility = View.INVISIBLE
                            }
                        }
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.VISIBLE
            } else {
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.GONE
            }
            // Inverted mapping: the box is checked when page trails are off, and checking it turns
            // trails off.
            contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible).isChecked =
                    !classSession.whiteboard.getDrawPageTrail()
            contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible)
                    .setOnCheckedChangeListener { buttonView, isChecked ->
                        classSession.whiteboard.setDrawPageTrail(!isChecked)
                    }
            // Opens the mask popup and closes this one in the same tap.
            contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd).onClick {
                EventCollector.onEvent("course_skjm_Bhyms")
                showSeekPopupWindow()
                this@SettingPopupWindow.dismiss()
            }

            val reportPointImg = contentView.findViewById<ImageView>(R.id.reportPointImg)
            reportPointImg.visibility = if (reportPointShown) View.VISIBLE else View.INVISIBLE

            contentView.findViewById<ConstraintLayout>(R.id.uploadCl)
                    .onClick {
                        // The red dot is cleared once: the flag is saved false, the icon's dot is
                        // removed by id, and the dot inside this popup is hidden.
                        if (reportPointShown) {
                            reportPointShown = false
                            reportPrefs.putBoolean(REPORT_POINT_KEY, false)
                            if (reportPointViewId != -1) {
                                (this@SettingTool.view as? ViewGroup)?.apply {
                                    removeView(findViewById(reportPointViewId))
                                }
                            }
                            contentView.findViewById<ImageView>(R.id.reportPointImg).visibility = View.INVISIBLE
                        }
                        // Feedback dialog and log upload happen on every tap, not only the first.
                        feedbackReportHelper.show(fudaoActivity.supportFragmentManager)
                        uploadLog()
                        this@SettingPopupWindow.dismiss()
                    }

            contentView.findViewById<TextView>(R.id.exit)
                    .onClick({
                        exitFudaoTool.onClick(it)
                        this@SettingPopupWindow.dismiss()
                    })

            contentView.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)
                    .setOnCheckedChangeListener { _, isChecked ->
                        if (videoLocked) {
                            return@setOnCheckedChangeListener
                        }
                        onVideoChecked(isChecked)
                    }

            videoCheckBox = contentView.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)

            setContentView(contentView)

            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        fun setVideoChecked(isVideoOpen: Boolean) {
            videoCheckBox?.isChecked = isVideoOpen
        }

        private fun uploadLog() {
            // When the upload call invokes the callback, a failure result is logged 300ms later,
            // posted on the first child of the activity content view; if that view is missing or
            // not a ViewGroup with children, nothing is logged.
            UploadAgoraLogUtil.uploadLogs(fudaoActivity, fudaoActivity.classSession.roomInfo.getClassId().toString(), fudaoActivity.compositeDisposable()) {
                fudaoActivity.findViewById<View>(android.R.id.content)
                    ?.let {
                        val group = if (it is ViewGroup) it else null
                        group?.getChildAt(0)
                    }
                    ?.postDelayed({
                        FudaoRTLog.logUploadResult(false)
                    }, 300)
            }
        }

    }

    companion object {
        /**
         * Preference key for whether the red report dot is still shown.
         */
        private const val REPORT_POINT_KEY = "FD_CLASS_REPORT_POINT_KEY"
    }

}
