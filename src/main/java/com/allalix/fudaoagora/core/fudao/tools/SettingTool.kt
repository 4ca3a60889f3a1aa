/*
 * Builds a settings button for the classroom toolbar and the popups it opens. The button view is a
 * FrameLayout holding the icon, a badge tied to the teacher's mic box, and an optional small dot.
 * Tapping the button toggles a lazily built SettingPopupWindow anchored to its right. From that
 * popup the user reaches a screen-mask window, whose color and seek-bar progress go to infoStore
 * and out through onValueChange, plus feedback, log upload, exit and a video switch reported
 * through onVideoChecked. applyVideoLock and unlockVideo gate that switch through videoLocked,
 * which the switch's listener checks before reporting.
 */
package com.allalix.fudaoagora.core.fudao.tools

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
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.fudao.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.core.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.core.fudao.FudaoActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.yxsp.YxSP

import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The two callbacks are how mask and video choices leave this class, and onValueChange is already
 * called once during construction.
 */
class SettingTool(
        private val fudaoActivity: FudaoActivity,
        val classSession: ClassSession,
        val exitFudaoTool: ExitFudaoTool,
        val onValueChange: (progress: Int, color: Int) -> Unit,
        val onVideoChecked: (isChecked: Boolean) -> Unit
) : BaseTool(fudaoActivity) {

    companion object {
        /**
         * Key for the report-dot flag; it is read with a default of true at construction, so the
         * dot shows until the upload row is first tapped.
         */
        private const val reportPointKey = "FD_CLASS_REPORT_POINT_KEY"
    }

    /**
     * 是否锁定视频按钮
     */
    private var videoLocked = false

    /**
     * Mask window and its controls; they stay null until showSeekWindow first runs.
     */
    private var popupWindow: PopupWindow? = null
    private var seekBar: SeekBar? = null
    private var colorGroup: RadioGroup? = null
    private val preferences: YxSP = kodeinConfig().direct.instance()

    private var reportPointEnabled: Boolean = preferences.b(reportPointKey, true)
    /**
     * -1 means the dot was never added to the button layout; otherwise it holds the generated id
     * used to find and remove the dot.
     */
    private var reportPointViewId: Int = -1

    private var badgeImage: ImageView

    private var contentView: View? = null
    /**
     * Built on first access through settingPopupWindow, so applyVideoLock, unlockVideo or
     * setVideoCheckedState also inflate the popup if it has not been opened yet.
     */
    private val settingPopupWindowLazy: Lazy<SettingPopupWindow> = lazy { SettingPopupWindow() }
    /**
     * Created once with the course id at first access, and later shows reuse the same dialog.
     */
    private val feedbackReportHelperLazy: Lazy<ClassFeedbackDialog> = lazy {
        ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.courseId)
    }

    /**
     * Fallback progress inside the mask window; the construction-time init falls back to 0
     * instead.
     */
    private val defaultProgress = 50
    /**
     * Radio ids in the same order as maskColors, so an index found in one addresses the other.
     */
    private val maskColorIds = intArrayOf(R.id.white_color, R.id.cream_yellow, R.id.bean_green)
    private var lastColorIndex: Int = -1

    /**
     * Logs one event per change of color index: picking the same index again logs nothing, and an
     * index outside 0..2 (such as -1 from indexOf) logs nothing but is still remembered.
     */
    private fun logColorSelection(p: Int) {
        if (lastColorIndex == p) return
        when (p) {
            0 -> EventCollector.a.a("course_skjm_Bbshy")
            1 -> EventCollector.a.a("course_skjm_Blshy")
            2 -> EventCollector.a.a("course_skjm_Bhshy")
        }
        lastColorIndex = p
    }

    /**
     * Builds the button: the settings icon fills the frame (-1 is MATCH_PARENT) and the badge sits
     * bottom-right, hidden. Only while reportPointEnabled is set, a 5dp dot is added at top-right
     * with a 7dp top margin and a 3dp right margin.
     */
    init {
        val layout = FrameLayout(fudaoActivity)
        badgeImage = createImageView(fudaoActivity, R.drawable.connectclass_icon_jinyin).apply { visibility = View.INVISIBLE }
        layout.addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz), FrameLayout.LayoutParams(-1, -1))
        layout.addView(badgeImage, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
        })
        if (reportPointEnabled) {
            // A generated id lets the upload handler later find this dot inside the layout and
            // remove it.
            reportPointViewId = ViewCompat.generateViewId()
            layout.addView(createImageView(activity, R.drawable.shape_dot_r01).apply {
                id = reportPointViewId
            }, FrameLayout.LayoutParams(fudaoActivity.dip(5), fudaoActivity.dip(5)).apply {
                topMargin = fudaoActivity.dip(7)
                rightMargin = fudaoActivity.dip(3)
                gravity = Gravity.TOP or Gravity.RIGHT
            })
        }
        contentView = layout
    }

    override fun setView(view: View?) {
        // Replacing the view also changes the anchor for the mask window and the group the dot is
        // removed from.
        contentView = view
    }

    override fun getView(): View? {
        return contentView
    }

    override fun onClick(view: View) {
        // Opens the popup with its top-left at the anchor's right edge; for example, a 48px-wide
        // button at window position (20, 100) opens it at (68, 100).
        val settingPopupWindow = settingPopupWindow
        if (settingPopupWindow.isShowing) {
            settingPopupWindow.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            settingPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width, location[1])
        }
    }

    /**
     * 解锁视频开关
     */
    fun unlockVideo() {
        // The flag is cleared even when the popup's box is null, and the box regains clickability,
        // enabled state and default touch handling.
        videoLocked = false
        settingPopupWindow.videoEnableBox?.isClickable = true
        settingPopupWindow.videoEnableBox?.isEnabled = true
        settingPopupWindow.videoEnableBox?.setOnTouchListener(null)
    }


    /**
     * 老师端且连麦状态为 1 时，按 lock 锁定或解锁视频开关
     */
    fun applyVideoLock(lock: Boolean) {
        // Acts only for a teacher whose micState is 1; otherwise both the flag and the box stay as
        // they are.
        if (fudaoActivity.isTeacher && fudaoActivity.micState == 1) {
            // The flag is set before unchecking, so the box's change listener returns early and
            // onVideoChecked is not called for this programmatic uncheck.
            videoLocked = lock
            if (lock) {
                settingPopupWindow.videoEnableBox?.apply {
                    if (isChecked) {
                        settingPopupWindow.videoEnableBox?.isChecked = false
                    }
                }

                settingPopupWindow.videoEnableBox?.isClickable = false
                // Returning true consumes every touch, so the box cannot toggle; a toast appears
                // each time a finger lifts.
                settingPopupWindow.videoEnableBox?.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        fudaoActivity.toast("课程顾问老师已经开启视频，您无法操作视频")
                    }
                    true
                }
            } else {
                settingPopupWindow.videoEnableBox?.isClickable = true
                settingPopupWindow.videoEnableBox?.isEnabled = true
                settingPopupWindow.videoEnableBox?.setOnTouchListener(null)
            }
        }
    }

    /**
     * 由遮罩颜色和进度得到 ARGB 颜色，白色时返回透明
     */
    fun getMaskColorArgb(): Int {
        // White (index 0) gives fully transparent 0, and any other color gets its alpha from
        // progress. For example, 0x00D7BA7C at progress 50 gives alpha (255 * 0.5).toInt() = 127 =
        // 0x7F, so the result is 0x7FD7BA7C.
        return infoStore.b(colorKey, maskColors[0]).let {
            if (it != maskColors[0]) {
                val alpha = (255 * (infoStore.b(progressKey, 0) / 100f)).toInt()
                (alpha shl 24) or it
            } else {
                0x00000000
            }
        }
    }

    /**
     * Property initializers and init blocks run in text order, so the init block below must stay
     * after these fields or it would see them uninitialized.
     */
    private val infoStore: YxSP = kodeinConfig().direct.instance()
    private val progressKey = "InfoTool.progress"
    private val colorKey = "InfoTool.color"
    /**
     * The colors carry no alpha bits, so getMaskColorArgb can OR an alpha byte into bits 24..31.
     */
    private val maskColors = intArrayOf(0x00FFFFFF, 0x00D7BA7C, 0x0076B47A)

    init {
        // Pushes the current mask settings out once at construction, with 0 progress and white as
        // fallbacks.
        onValueChange(infoStore.b(progressKey, 0), infoStore.b(colorKey, maskColors[0]))
    }

    override fun getWidth(): Int {
        return WRAP_CONTENT
    }

    override fun getHeight(): Int {
        return WRAP_CONTENT
    }

    private fun showSeekWindow() {
        // The window is built once and reused; each call resyncs the radio group and seek bar,
        // then toggles the window centered over the tool view.
        if (popupWindow == null) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null)
            colorGroup = contentView.findViewById<RadioGroup>(R.id.mask_color_radio_group).apply {
                setOnCheckedChangeListener { _, checkedId ->
                    val p = maskColorIds.indexOf(checkedId)
                    logColorSelection(p)
                    // Opacity makes no difference for white, so the bar is disabled for it.
                    seekBar?.isEnabled = maskColors[p] != maskColors[0]
                    infoStore.a(colorKey, maskColors[p])
                    // Progress is written back with defaultProgress as the fallback, so a first
                    // color pick with no stored progress writes 50.
                    infoStore.a(progressKey, infoStore.b(progressKey, defaultProgress))
                    onValueChange(infoStore.b(progressKey, defaultProgress), maskColors[p])
                }
            }
            seekBar = contentView.findViewById(R.id.seekbar)
            popupWindow = PopupWindow().apply {
                this.contentView = contentView
                width = -2
                height = -2
                isOutsideTouchable = true
                // A background drawable is set because on older Android versions PopupWindow needs
                // one for outside touches to dismiss it.
                setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }

        // Checking the stored color's button runs the group listener when the checked button
        // changes, and that listener calls onValueChange.
        colorGroup?.check(maskColorIds[maskColors.indexOf(infoStore.b(colorKey, maskColors[0]))])
        seekBar?.progress = infoStore.b(progressKey, defaultProgress)

        // A new listener replaces the old one on each call; every progress change, from the user
        // or not, is reported with the current color and then passed to infoStore.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                onValueChange(progress, infoStore.b(colorKey, maskColors[0]))
                infoStore.a(progressKey, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            popupWindow?.showAtLocation(getView()!!, Gravity.CENTER, 0, 0)
        }
    }

    fun setVideoCheckedState(isChecked: Boolean) {
        // Goes through the popup's box, so when the state actually changes, its listener calls
        // onVideoChecked unless videoLocked is set.
        settingPopupWindow.setVideoChecked(isChecked)
    }

    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : AnchorPopupWindow() {

        var videoEnableBox: AppCompatCheckBox? = null

        init {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_setting_agora, null)

            // The mic row shows only for teachers; its box starts unchecked whenever the popup is
            // built, and its state drives badgeImage visibility.
            if (fudaoActivity.isTeacher) {
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).isChecked = false
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).setOnCheckedChangeListener { _, isChecked ->
                    classSession.audio.a(isChecked)
                    FudaoRTLog.c.a("${classSession.roomInfo.courseId}", isChecked)
                    if (isChecked) {
                        badgeImage.visibility = View.VISIBLE
                    } else {
                        badgeImage.visibility = View.INVISIBLE
                    }
                }
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.VISIBLE
            } else {
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.GONE
            }

            // The box is the inverse of drawPageTrail: checked means the trail is not drawn.
            contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible).isChecked = !classSession.whiteboard.drawPageTrail
            contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible).setOnCheckedChangeListener { _, isChecked -> classSession.whiteboard.drawPageTrail = !isChecked }
            contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd).onClick { v: View ->
                EventCollector.a.a("course_skjm_Bhyms")
                this@SettingTool.showSeekWindow()
                this.dismiss()
            }

            contentView.findViewById<ImageView>(R.id.reportPointImg).let {
                it.visibility = if (reportPointEnabled) View.VISIBLE else View.INVISIBLE
            }

            contentView.findViewById<ConstraintLayout>(R.id.uploadCl).onClick {
                // The first tap turns the dot off for good: the flag is written as false, the dot
                // is removed from the button layout if it was added, and the popup's own dot is
                // hidden.
                if (reportPointEnabled) {
                    reportPointEnabled = false
                    preferences.a(reportPointKey, false)
                    if (reportPointViewId != -1) {
                        (getView() as? ViewGroup)?.let { group ->
                            group.removeView(group.find<View>(reportPointViewId))
                        }
                    }
                    contentView.findViewById<ImageView>(R.id.reportPointImg).let {
                        it.visibility = View.INVISIBLE
                    }
                }
                // Every tap then shows the feedback dialog, starts the log upload and closes the
                // popup.
                feedbackReportHelper.show(fudaoActivity.supportFragmentManager)

                uploadLog()
                dismiss()
            }

            contentView.findViewById<TextView>(R.id.exit).onClick {
                exitFudaoTool.onClick(it)
                this.dismiss()
            }

            // While videoLocked is set, changes are swallowed and not reported.
            contentView.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn).setOnCheckedChangeListener { _, isChecked ->
                if (videoLocked) {
                    return@setOnCheckedChangeListener
                }
                onVideoChecked(isChecked)
            }

            // Kept so the lock methods and setVideoChecked can reach the box after construction.
            videoEnableBox = contentView.findViewById(R.id.videoEnableBtn)

            setContentView(contentView)
            width = WRAP_CONTENT
            height = WRAP_CONTENT
            isOutsideTouchable = true
        }

        private fun uploadLog() {
            // When the upload callback runs, the follow-up call is posted 300 ms later on the
            // first child of the activity's content view; if that view is missing, nothing is
            // posted.
            UploadAgoraLogUtil.uploadAllLogs(fudaoActivity, "${fudaoActivity.classSession.roomInfo.courseId}", fudaoActivity.compositeDisposable()) {
                (fudaoActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.postDelayed({
                    FudaoRTLog.c.a(false)
                }, 300)
            }
        }

        fun setVideoChecked(isChecked: Boolean) {
            videoEnableBox?.isChecked = isChecked
        }
    }


    /**
     * Each access goes through the Lazy, so the popup and the dialog below are each created once.
     */
    private val settingPopupWindow: SettingPopupWindow get() = settingPopupWindowLazy.value

    private val feedbackReportHelper: ClassFeedbackDialog get() = feedbackReportHelperLazy.value
}
