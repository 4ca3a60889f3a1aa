/*
 * Runs the classroom settings control: a gear-icon anchor view that opens a settings popup and a
 * second popup for a screen mask colour and strength. The two init blocks build the anchor, with
 * an optional notification dot, and push the saved mask progress and colour to onValueChange right
 * away. The colour group and seek bar persist their values in YxSP and call onValueChange on every
 * change, while getFillColor turns the same stored values into one ARGB int. The settings popup
 * wires microphone, page trail, log upload, exit, video and version switching to the session or to
 * the constructor callbacks. setVideoLocked and resetVideoState change the popup's video checkbox
 * from outside, and videoEnabled makes the checkbox listener ignore changes while the lock is on.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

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
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev4.fudao.ClassFeedbackDialog
import com.allalix.fudaoagora.corev4.fudao.FudaoActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The callbacks are fixed at construction, and the getters below hand the same instances back to
 * callers.
 */
class SettingTool(private val fudaoActivity: FudaoActivity, private val classSession: ClassSession, private val exitFudaoTool: ExitFudaoTool, private val onValueChange: (Int/*progress*/, Int/*color*/) -> Unit, private val onVideoChecked: (Boolean) -> Unit, private val onVersionChanged: () -> Unit) : BaseTool(fudaoActivity) {

    companion object {
        private const val REPORT_POINT_KEY = "FD_CLASS_REPORT_POINT_KEY"
    }

    /**
     * Reads and persists only REPORT_POINT_KEY; sharedPrefs below holds the mask values.
     */
    private val reportPointStore: YxSP = fudaoKodein.direct.instance()
    /**
     * Defaults to true, so the dot shows until the log upload entry is clicked once, which stores
     * false.
     */
    private var reportPointEnabled: Boolean = reportPointStore.getBoolean(REPORT_POINT_KEY, true)
    /**
     * Stays -1 when no dot was added to the anchor, and the upload handler then skips removing it.
     */
    private var reportPointViewId = -1
    /**
     * True while the video checkbox is locked; its listener then swallows changes instead of
     * forwarding them.
     */
    private var videoEnabled: Boolean = false

    private var settingWindow: PopupWindow? = null
    private var progressBar: SeekBar? = null
    private var colorRadioGroup: RadioGroup? = null
    private var reportPointImg: ImageView? = null
    private var anchorView: View? = null

    private val settingPopupWindowLazy = lazy {
        SettingPopupWindow()
    }

    /**
     * Lazy, so one dialog instance is created on first upload click and reused on later clicks.
     */
    private val feedbackReportHelperLazy = lazy { ClassFeedbackDialog.newInstance(fudaoActivity.classSession.roomInfo.sessionId) }

    private val defaultProgress = 50

    /**
     * Parallel to colorValues: the radio button at each index selects the colour at the same
     * index.
     */
    private val colorIds = intArrayOf(R.id.white_color, R.id.cream_yellow, R.id.bean_green)

    /**
     * Starts at -1, so the first colour selection is always logged.
     */
    private var currentColorIndex = -1

    init {
        // The settings icon fills the frame, reportPointImg sits bottom-right and starts
        // invisible, and the 5dp dot is pinned top-right.
        anchorView = FrameLayout(fudaoActivity).apply {
            reportPointImg = createImageView(fudaoActivity, R.drawable.connectclass_icon_jinyin).apply {
                visibility = View.INVISIBLE
            }

            addView(createImageView(fudaoActivity, R.drawable.connectclass_icon_sz), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(reportPointImg, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            })

            if (reportPointEnabled) {
                val reportPointView = FrameLayout.LayoutParams(fudaoActivity.dip(5), fudaoActivity.dip(5)).apply {
                    topMargin = fudaoActivity.dip(7)
                    rightMargin = fudaoActivity.dip(3)
                    gravity = Gravity.TOP or Gravity.RIGHT
                }
                addView(createImageView(this@SettingTool.activity, R.drawable.shape_dot_r01).apply {
                    // A generated id lets the upload handler find and remove this dot later.
                    reportPointViewId = ViewCompat.generateViewId()
                    id = reportPointViewId
                }, reportPointView)
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * above the init block that reads it.
     */
    private val sharedPrefs: YxSP = fudaoKodein.direct.instance()
    private val progressKey = "InfoTool.progress"
    private val colorKey = "InfoTool.color"
    // 白色，米黄色，豆绿色
    private val colorValues = intArrayOf(0xFFFFFF, 0xD7BA7C, 0x76B47A)

    init {
        // With nothing stored this sends progress 0 and white, which is the same state
        // getFillColor maps to 0.
        onValueChange(sharedPrefs.getInt(progressKey, 0), sharedPrefs.getInt(colorKey, colorValues[0]))
    }

    fun getClassSession4(): com.allalix.fudao.v4.classroom.ClassSession {
        return classSession
    }

    /**
     * White means no mask and yields 0. Otherwise the stored progress becomes alpha, for example
     * progress 50 gives 127 (0x7F), so 0xD7BA7C becomes 0x7FD7BA7C. The progress default here is
     * 0, not defaultProgress.
     */
    fun getFillColor(): Int {
        val argb8888 = sharedPrefs.getInt(colorKey, colorValues[0])
        return if (argb8888 != 0xFFFFFF) {
            val alpha = (sharedPrefs.getInt(progressKey, 0) / 100f * 255).toInt()
            argb8888 or (alpha shl 24)
        } else {
            0
        }
    }

    fun getExitTool(): ExitFudaoTool {
        return exitFudaoTool
    }

    fun getOnValueChange(): (Int, Int) -> Unit {
        return onValueChange
    }

    fun getOnVersionChanged(): () -> Unit {
        return onVersionChanged
    }

    fun getOnVideoChecked(): (Boolean) -> Unit {
        return onVideoChecked
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * The window and its listeners are built once; later calls only resync the controls from
     * storage and toggle visibility.
     */
    private fun showSettingWindow() {
        if (settingWindow == null) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_seek_tool, null)
            colorRadioGroup = contentView.findViewById<RadioGroup>(R.id.mask_color_radio_group).apply {
                setOnCheckedChangeListener({ group, checkedId ->
                    val index = colorIds.indexOf(checkedId)
                    logColorSelection(index)
                    val checkedColor = colorValues[index]
                    // The strength bar has no effect on white, so it is disabled for that colour.
                    progressBar?.setEnabled(checkedColor != colorValues[0])
                    sharedPrefs.putInt(colorKey, checkedColor)
                    // Writes the progress back so that a missing value is stored as 50 the first
                    // time a colour is picked.
                    sharedPrefs.putInt(progressKey, sharedPrefs.getInt(progressKey, defaultProgress))
                    onValueChange(sharedPrefs.getInt(progressKey, defaultProgress), checkedColor)
                })
            }

            progressBar = contentView.findViewById(R.id.seekbar)

            settingWindow = PopupWindow().apply {
                setContentView(contentView)
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

        // Calling check again on every show fires the listener, which resends the current values
        // but logs nothing because the index is unchanged.
        colorRadioGroup?.check(colorIds[colorValues.indexOf(sharedPrefs.getInt(colorKey, colorValues[0]))])
        // On the first show the seek bar listener is not attached yet; on later shows the previous
        // listener fires for this change.
        progressBar?.progress = sharedPrefs.getInt(progressKey, defaultProgress)

        // Replaced on every show. It also reacts to programmatic changes, since fromUser is
        // ignored.
        progressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The colour is read back from storage, so moving the bar never changes the chosen
                // colour.
                onValueChange(progress, sharedPrefs.getInt(colorKey, colorValues[0]))
                sharedPrefs.putInt(progressKey, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })

        if (settingWindow?.isShowing == true) {
            settingWindow?.dismiss()
        } else {
            // Centered on the anchor view; getView() is non-null unless setView2 cleared it.
            settingWindow?.showAtLocation(getView()!!, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Toggles the settings popup. When opening, it places the popup's top-left at the anchor's
     * right edge and top, in window coordinates.
     */
    override fun onClick(view: View) {
        val settingPopupWindow = getSettingPopupWindow()
        if (settingPopupWindow.isShowing) {
            settingPopupWindow.dismiss()
        } else {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            settingPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.width, location[1])
        }
    }

    override fun getView(): View? {
        return anchorView
    }

    override fun setView2(view: View?) {
        this.anchorView = view
    }

    private fun logColorSelection(index: Int) {
        // Only a change of colour index is tracked, so reselecting the same colour sends no event.
        if (currentColorIndex != index) {
            when (index) {
                0 -> {
                    EventCollector.instance.trackEvent("course_skjm_Bbshy")
                }
                1 -> {
                    EventCollector.instance.trackEvent("course_skjm_Blshy")
                }
                2 -> {
                    EventCollector.instance.trackEvent("course_skjm_Bhshy")
                }
            }
            currentColorIndex = index
        }
    }

    private fun getFeedbackReport(): ClassFeedbackDialog {
        return feedbackReportHelperLazy.value
    }

    private fun getSettingPopupWindow(): SettingPopupWindow {
        return settingPopupWindowLazy.value
    }

    /**
     * Built lazily on first use, which includes the first call to setVideoLocked, resetVideoState
     * or setVideoChecked, even if the popup was never shown.
     */
    @SuppressLint("InflateParams")
    inner class SettingPopupWindow : AnchorPopupWindow() {

        private var videoCheckBox: AppCompatCheckBox? = null

        init {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_setting_agora_v4, null)
            // Only teachers get the microphone row, and it starts unchecked.
            if (fudaoActivity.isTeacher()) {
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).isChecked = false
                contentView.findViewById<AppCompatCheckBox>(R.id.micEnableBtn).setOnCheckedChangeListener { buttonView, isChecked ->
                    classSession.audioEngine.muteLocalAudio(!isChecked)
                    FudaoRTLog.instance.logClickMuteAudio(classSession.roomInfo.sessionId.toString(), isChecked)
                    if (isChecked) {
                        reportPointImg?.visibility = View.VISIBLE
                    } else {
                        reportPointImg?.visibility = View.INVISIBLE
                    }
                }
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.VISIBLE
            } else {
                contentView.findViewById<ConstraintLayout>(R.id.micEnableEnd).visibility = View.GONE
            }

            //分页显示
            val dividerVisible = contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible)
            // The checkbox is the inverse of drawPageTrail: checked turns the page trail off.
            dividerVisible.isChecked = !classSession.whiteboard.drawPageTrail
            contentView.findViewById<AppCompatCheckBox>(R.id.dividerVisible).setOnCheckedChangeListener { _, isChecked ->
                classSession.whiteboard.drawPageTrail = !isChecked
            }

            //蒙面
            contentView.findViewById<ConstraintLayout>(R.id.screenMaskEnd).setOnClick {
                EventCollector.instance.trackEvent("course_skjm_Bhyms")
                // Opens the mask popup and closes this one, so only one of the two is on screen.
                showSettingWindow()
                dismiss()
            }

            contentView.findViewById<ImageView>(R.id.reportPointImg).visibility = if (reportPointEnabled) View.VISIBLE else View.INVISIBLE

            //上报日志
            contentView.findViewById<ConstraintLayout>(R.id.uploadCl).setOnClick {
                // Clearing the flag happens once and is persisted, so the dot is removed from the
                // anchor and hidden in the popup for good.
                if (reportPointEnabled) {
                    reportPointEnabled = false
                    reportPointStore.putBoolean(REPORT_POINT_KEY, false)
                    if (reportPointViewId != -1) {
                        (getView() as? ViewGroup)?.apply {
                            findViewById<View>(reportPointViewId).also {
                                removeView(it)
                            }
                        }
                    }
                    contentView.findViewById<ImageView>(R.id.reportPointImg).visibility = View.INVISIBLE
                }
                getFeedbackReport().show(fudaoActivity.supportFragmentManager)
                uploadAgoraLog()
                dismiss()
            }

            //退出课堂
            val exit = contentView.findViewById<TextView>(R.id.exit)
            exit.setOnClick {
                exitFudaoTool.onClick(it)
                dismiss()
            }

            //视频
            contentView.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn).setOnCheckedChangeListener { buttonView, isChecked ->
                if (videoEnabled) {
                    return@setOnCheckedChangeListener
                }
                onVideoChecked.invoke(isChecked)
            }
            videoCheckBox = contentView.findViewById<AppCompatCheckBox>(R.id.videoEnableBtn)

            //切换课堂版本
            contentView.findViewById<ConstraintLayout>(R.id.versionChangeCl).setOnClick {
                onVersionChanged.invoke()
                dismiss()
            }
            // The version switch entry is shown only for versionMode 1 or 2.
            if (classSession.roomInfo.versionMode == 1 || classSession.roomInfo.versionMode == 2) {
                contentView.findViewById<ConstraintLayout>(R.id.versionChangeCl).visibility = View.VISIBLE
            } else {
                contentView.findViewById<ConstraintLayout>(R.id.versionChangeCl).visibility = View.GONE
            }

            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }

        fun getVideoCheckBox(): AppCompatCheckBox? {
            return videoCheckBox
        }

        fun setVideoCheckBox(value: AppCompatCheckBox?) {
            videoCheckBox = value
        }

        fun setVideoChecked(value: Boolean) {
            videoCheckBox?.isChecked = value
        }

        private fun uploadAgoraLog() {
            // After the upload callback runs, backup logging is turned off 300 ms later. If the
            // content view has no first child, the delayed post is never scheduled.
            UploadAgoraLogUtil.uploadAgoraLog(fudaoActivity, fudaoActivity.classSession.roomInfo.sessionId.toString(), fudaoActivity.disposables, {
                fudaoActivity.findViewById<View>(android.R.id.content).let {
                    (it as? ViewGroup)?.getChildAt(0)
                }?.also {
                    it.postDelayed({
                        /**停止backup log*/
                        FudaoRTLog.instance.setBackupEnabled(false)
                    }, 300)
                }
            })
        }
    }

    fun setVideoLocked(videoLocked: Boolean) {
        // Does nothing unless the user is a teacher and micState is 1.
        if (fudaoActivity.isTeacher() && fudaoActivity.micState == 1) {
            // The lock is set before the box is unchecked, so the uncheck below is not forwarded
            // to onVideoChecked.
            videoEnabled = videoLocked
            if (videoLocked) {
                if (getSettingPopupWindow().getVideoCheckBox()?.isChecked == true) {
                    getSettingPopupWindow().getVideoCheckBox()?.isChecked = false
                }
                getSettingPopupWindow().getVideoCheckBox()?.isClickable = false
                // Returning true consumes every touch, so the box cannot be toggled; a toast shows
                // on each finger lift.
                getSettingPopupWindow().getVideoCheckBox()?.setOnTouchListener { view, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        ToastUtil.showShortToast(fudaoActivity, "课程顾问老师已经开启视频，您无法操作视频")
                    }
                    true
                }
            } else {
                // Undoes each change the lock made, so a later toggle reaches onVideoChecked
                // again.
                getSettingPopupWindow().getVideoCheckBox()?.isClickable = true
                getSettingPopupWindow().getVideoCheckBox()?.isEnabled = true
                getSettingPopupWindow().getVideoCheckBox()?.setOnTouchListener(null)
            }
        }
    }

    /**
     * Same unlock as setVideoLocked(false), but with no teacher or micState check.
     */
    fun resetVideoState() {
        videoEnabled = false
        getSettingPopupWindow().getVideoCheckBox()?.isClickable = true
        getSettingPopupWindow().getVideoCheckBox()?.isEnabled = true
        getSettingPopupWindow().getVideoCheckBox()?.setOnTouchListener(null)
    }

    /**
     * Setting the box here triggers its listener, which forwards to onVideoChecked unless the
     * video is locked.
     */
    fun setVideoChecked(isChecked: Boolean) {
        getSettingPopupWindow().setVideoChecked(isChecked)
    }

}
