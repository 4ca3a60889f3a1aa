/*
 * Drives the in-class "more" panel, which toggles whiteboard page trails, a tinted screen mask,
 * the teacher's microphone and the local camera, and opens feedback, FAQ and version switching.
 * onActivityCreated reads the shared class session and the YxSP preferences, then wires every
 * control. The mask color, seekbar progress and report-point flag persist across sessions through
 * those preferences. The host must be a NewUIFudaoActivity, and isTeacher must be set before
 * onActivityCreated runs. The isOpened flag, set by onYwVideoOpened and cleared by onYwDownMic,
 * blocks camera switching from the UI and from setVideoEnable.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.more

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v4_newui.view.DockView
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudao.v4.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.newui.UserMediaStateHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxsp.YxSP

import kotlinx.android.synthetic.main.fragment_more.*

import org.kodein.di.direct
import org.kodein.di.generic.instance

class MoreFragment : BaseFragment() {

    var contentId = 0
    /**
     * Millisecond timestamp of the last local video start; it is reset to 0 when the video closes.
     */
    var videoOpenTime = 0L
    /**
     * True while onYwVideoOpened(true) has locked the camera switch; both the switch listener and
     * setVideoEnable skip switching while it is set.
     */
    var isOpened = false

    /**
     * Optional second mask target; applyScreenMask tints its maskView along with the activity's
     * screen_mask view.
     */
    var dockView: DockView? = null

    /**
     * Read only once in onActivityCreated to decide whether the microphone row is shown, so it
     * must be set before then.
     */
    var isTeacher = false

    private val preferences: YxSP = fudaoKodein().direct.instance()
    var onFqlClick: () -> Unit = {}
    var onAudioStatusChange: (Boolean) -> Unit = {}

    private lateinit var classSession: NewUIClassSession


    /**
     * Starts or closes the camera through the activity's videoHelper, which is skipped if null. In
     * both cases it then notifies the activity and the client log.
     */
    private fun switchLocalVideo(isPressed: Boolean) {
        if (isPressed) {
            (activity as NewUIFudaoActivity).videoHelper?.startLocalVideo()
            videoOpenTime = System.currentTimeMillis()
        } else {
            (activity as NewUIFudaoActivity).videoHelper?.closeLocalVideo()

            val stopTime = if (videoOpenTime != 0L) System.currentTimeMillis() else 0L
            videoOpenTime = 0
        }
        (activity as NewUIFudaoActivity).onLocalVideoSwitch(isPressed)
        FDClientLogApiImpl.localVideoSwitchStatus(isPressed)
    }

    /**
     * Built lazily on the first feedback click and reused afterwards, so the session id is
     * captured at that moment.
     */
    private val feedbackReportHelper: NewClassFeedbackDialog by lazy {
        NewClassFeedbackDialog.newInstance((activity as NewUIFudaoActivity).classSession.roomInfo.sessionId)
    }

    // 0xFFFFFF stands for "no screen mask"
    private val colorOption = intArrayOf(0xFFFFFF, 0xC7EDCC)
    /**
     * Opacity percentage used when no progress has been stored yet.
     */
    private val defaultProgress = 20

    private val progressKey = "MoreFragment.progress"
    private val colorKey = "MoreFragment.color"

    private val reportPointKey = "MoreFragment.KEY_REPORT_POINT"

    /**
     * Shown until the first click on the upload row, which stores false so it stays hidden in
     * later sessions.
     */
    private var reportPointVisible = preferences.getBoolean(reportPointKey, true)
    /**
     * RGB value with no alpha; 0xFFFFFF means the mask is off.
     */
    private var screenMaskColor = 0xFFFFFF

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the holder has no session when the activity is created.
        classSession = NewUIClassSessionHolder.classSession!!
        // The switch is the inverse of drawPageTrail: checked means no page trail.
        dividerVisible.isChecked = !classSession.whiteboard.drawPageTrail
        dividerVisible.setOnCheckedChangeListener { _, isChecked ->
            classSession.whiteboard.drawPageTrail = !isChecked
        }
        // Restores the saved mask state; the seekbar is shown and enabled only when a mask color
        // is stored.
        screenMaskColor = preferences.getInt(colorKey, screenMaskColor)
        screenMaskBtn.isChecked = screenMaskColor != 0xFFFFFF
        seekbar.visibility = if (screenMaskColor == 0xFFFFFF) View.GONE else View.VISIBLE
        seekbar.isEnabled = screenMaskColor != 0xFFFFFF
        if (!isTeacher) {
            audioEnableLayout.visibility = View.GONE
        } else {
            // Initial mic state comes from the TEACHER role entry, and unmute is the inverse of
            // muteLocalAudio.
            audioEnableBtn.isChecked = UserMediaStateHolder.getState(OnlineRole.TEACHER.value).audioState
            audioEnableBtn.setOnCheckedChangeListener { _, isChecked ->
                classSession.audio.muteLocalAudio(!isChecked)
                if (isChecked) {
                    BossLogCollector.logWithModule("gd_skjm_mkfdk_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                } else {
                    BossLogCollector.logWithModule("gd_skjm_mkfgb_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                }
                onAudioStatusChange(isChecked)
                FudaoRTLog.instance.logClickMuteAudio(classSession.roomInfo.sessionId.toString(), !isChecked)
            }
            audioEnableLayout.visibility = View.VISIBLE
        }
        reportPointImg.visibility = if (reportPointVisible) View.VISIBLE else View.INVISIBLE
        // seekbar.isEnabled doubles as the on/off flag. applyScreenMask also stores the progress,
        // so turning the mask off saves 0 and turning it on saves 40 without moving the seekbar
        // thumb.
        screenMaskBtn.setOnClick {
            if (seekbar.isEnabled) {
                BossLogCollector.logWithModule("gd_skjm_szhygb_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                seekbar.isEnabled = false
                seekbar.visibility = View.GONE
                screenMaskBtn.isChecked = false
                screenMaskColor = colorOption[0]
                applyScreenMask(0)
            } else {
                BossLogCollector.logWithModule("gd_skjm_szhydk_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
                seekbar.isEnabled = true
                seekbar.visibility = View.VISIBLE
                screenMaskBtn.isChecked = true
                screenMaskColor = colorOption[1]
                applyScreenMask(40)
            }
            preferences.putInt(colorKey, screenMaskColor)
        }
        // Set before the listener is attached, so restoring the value neither redraws nor re-saves
        // the mask.
        seekbar.progress = preferences.getInt(progressKey, defaultProgress)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Runs for user and programmatic changes alike, saving the progress each time.
                applyScreenMask(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        // Clears the report point once, then opens the feedback dialog and uploads the media logs
        // on every click.
        uploadCl.setOnClick {
            if (reportPointVisible) {
                reportPointVisible = false
                preferences.putBoolean(reportPointKey, false)
                reportPointImg.visibility = View.INVISIBLE
            }
            BossLogCollector.logWithModule("gd_skjm_wtfk_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            feedbackReportHelper.show((activity as NewUIFudaoActivity).supportFragmentManager)
            uploadAgoraLog()
        }

        // Set before the listener is attached, so the initial state does not switch the camera.
        videoEnableBtn.isChecked = UserMediaStateHolder.getState(OnlineRole.TEACHER.value).videoState

        videoEnableBtn.setOnCheckedChangeListener { _, isChecked ->
            if (isOpened) {
                return@setOnCheckedChangeListener
            }

            BossLogCollector.logWithModule("gd_skjm_sxt_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            switchLocalVideo(isChecked)
        }
        faqCl.setOnClick {
            BossLogCollector.logWithModule("gd_skjm_cjwt_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            onFqlClick()
        }
        // Version mode 3 hides the version switch row.
        if (classSession.roomInfo.versionMode == 3) {
            versionChange.visibility = View.GONE
        } else {
            versionChange.visibility = View.VISIBLE
        }
        versionChange.setOnClickListener {
            (activity as NewUIFudaoActivity).showSwitchVersionDialog()
        }
    }

    /**
     * Alpha is progress scaled to 0–255 and placed in the top byte. For example, progress 20 gives
     * 51 (0x33) and color 0x33C7EDCC, and 40 gives 0x66C7EDCC. With no mask the color is 0, which
     * is fully transparent.
     */
    private fun applyScreenMask(progress: Int) {
        preferences.putInt(progressKey, progress)
        val color = if (screenMaskColor == 0xFFFFFF) {
            0
        } else {
            ((progress / 100.0f * 255).toInt() shl 24) or screenMaskColor
        }
        val drawable = ColorDrawable(color)
        (activity as NewUIFudaoActivity).findViewById<View>(R.id.screen_mask).setBackgroundCompat(drawable)
        dockView?.maskView?.setBackgroundCompat(drawable)
    }

    /**
     * After the upload callback fires, it posts through the first child of the content view to
     * turn off FudaoRTLog backup 300 ms later; nothing runs if that child is absent.
     */
    private fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadAgoraLog(requireContext(), (activity as NewUIFudaoActivity).classSession.roomInfo.sessionId.toString(), (activity as NewUIFudaoActivity).disposables) {
            var ivLoadingCover = ((activity as NewUIFudaoActivity).findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
            ivLoadingCover?.postDelayed({
                FudaoRTLog.instance.setBackupEnabled(false)
            }, 300)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Unlocks the camera switch by clearing isOpened, restoring click and enable, and removing the
     * touch interceptor.
     */
    fun onYwDownMic() {
        isOpened = false
        videoEnableBtn.isClickable = true
        videoEnableBtn.isEnabled = true
        videoEnableBtn.setOnTouchListener(null)
    }

    /**
     * Acts only for a teacher host whose micState is 1; otherwise the call is ignored. The lock
     * flag is set first, so unchecking the switch leaves the camera untouched while the consuming
     * touch listener shows a toast instead of toggling.
     */
    fun onYwVideoOpened(isOpened: Boolean) {
        if ((activity as NewUIFudaoActivity).isTeacher) {
            if ((activity as NewUIFudaoActivity).micState == 1) {
                this.isOpened = isOpened
                if (isOpened) {
                    if (videoEnableBtn.isChecked) {
                        videoEnableBtn.isChecked = false
                    }
                    videoEnableBtn.isClickable = false
                    videoEnableBtn.setOnTouchListener { view, motionEvent ->
                        ToastUtil.showShortToast(requireActivity(), "课程顾问老师已经开启视频，您无法操作视频")
                        true
                    }
                } else {
                    videoEnableBtn.isClickable = true
                    videoEnableBtn.isEnabled = true
                    videoEnableBtn.setOnTouchListener(null)
                }
            }
        }
    }

    fun setCurrentDockView(dockView: DockView) {
        this.dockView = dockView
    }

    /**
     * If setting the check changes the state, the switch listener has already handled it, so this
     * returns to avoid a second switch. Only an unchanged state re-applies switchLocalVideo
     * directly; for example, calling with true while already checked starts the video again.
     */
    fun setVideoEnable(enable: Boolean) {
        val changed = videoEnableBtn.isChecked != enable
        videoEnableBtn.isChecked = enable
        if (isOpened || changed) {
            return
        }
        switchLocalVideo(enable)
    }
}
