/*
 * Receives the ClassSession callbacks for one FudaoActivity and turns them into UI and state
 * changes on it: toasts, dialogs, alert manager calls, mic and video helper updates, and the
 * shared ClassSessionHolder camera and screen-share flags. The heartbeat handler caches the latest
 * RoomHeartBeatResp on the activity, and the mic handlers later replay that cached value into
 * infoTool so it redraws after a flag changes. Before any heartbeat arrives, those replays are
 * skipped. activity.micState is set to 1 or 0 by the mic result callbacks, and each heartbeat
 * overwrites it with businessMcStatus.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.util.Log
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.ClassroomWarning
import com.allalix.fudao.v1.ClassroomWarningCode
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.ClientState
import com.allalix.fudao.v1.classroom.GifInfo
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import timber.log.Timber
import java.util.regex.Pattern

class FudaoActivityClassSessionListener(private val activity: FudaoActivity) :
        ClassSession.Listener {

    /**
     * Matches a GIF url that is exactly "type:" followed by one digit 0–9; anything else, such as
     * "type:12" or a full URL, fails, and onGif then falls back to a toast.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onReset() {}
    override fun onCodePairAlt(first: Int, second: Int) {}
    override fun onCode(code: Int) {
        super.onCode(code)
    }

    override fun onFlag(flag: Boolean) {
        // Play the ring once on the first entry in class modes 1 and 2
        if (flag && (activity.classMode == 2
                        || activity.classMode == 1)
                && activity.isFirstEntry) {
            // Cleared before playing so that later true flags do not play the ring again;
            // onMessage also clears it.
            activity.isFirstEntry = false


            activity.classSession
                    .handleCodeMessage(10086, "/assets/ring.mp3")
        }
    }

    override fun onTimedNotice(userName: String, from: String, time: Long) {

    }

    override fun onMicUpCanceled(userName: String, from: String, time: Long) {
        activity.showTeacherToast("取消上麦成功")
        // Screen sharing is turned off, then the cached heartbeat, if one has arrived, is replayed
        // so infoTool redraws with the new flag.
        ClassSessionHolder.setScreenShared(false)
        activity.heartBeatResp?.apply {
            activity.infoTool?.onHeartBeat(this)
        }
    }

    override fun onTimedPair(userName: String, from: String, time: Long) {

    }

    override fun onFlagNamedTimed(success: Boolean, userName: String, time: Long) {
        // On success the camera flag, micState and settings tool are reset, and any open mic video
        // is closed; on failure only a toast is shown and no state changes.
        if (success) {
            activity.showTeacherToast("下麦成功")
            ClassSessionHolder.setCameraEnabled(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
            activity.micState = 0
            activity.fudaoView.settingTool.reset()

            if (activity.micOnVideoHelper.isOpen()) {
                activity.micOnVideoHelper.close()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }


    }

    override fun onFlagDetailTimed(success: Boolean, from: String, userName: String, time: Long) {
        if (success) {
            activity.showTeacherToast("对方同意")
        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            // A refusal turns screen sharing off and refreshes infoTool from the cached heartbeat;
            // acceptance only shows a toast.
            ClassSessionHolder.setScreenShared(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
        }

    }

    override fun onFlagTimed(success: Boolean, userName: String, time: Long) {

        if (success) {
            activity.showTeacherToast("上麦成功")
            // Success turns the camera flag on and screen sharing off; micState 1 holds only until
            // the next heartbeat overwrites it with businessMcStatus.
            ClassSessionHolder.setCameraEnabled(true)
            ClassSessionHolder.setScreenShared(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }


            activity.micState = 1

        } else {
            activity.showTeacherToast("上麦失败")
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
        }
    }


    override fun onGif(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)
        // find() on the anchored pattern succeeds only when it matches the whole url, and group(0)
        // is the full match, so url "type:5" passes "type:5", not "5", to Reward.valueOf.
        if (matcher.find()) {
            val type = matcher.group(0)
            val reward = Reward.valueOf(type, !activity.isTeacher)
            activity.fudaoView.praiseTool.showReward(false, activity.isTeacher, reward)
        } else {
            ToastUtil.show(activity.context(), "当前版本太低，无法显示表情")
        }

    }

    override fun onReady() {

    }

    override fun onBusy() {
        // Busy unmutes the alert manager and onIdle mutes it again.
        activity.alertManager?.unmute()
    }

    override fun onIdle() {
        activity.alertManager?.mute()
    }

    override fun onResume() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // Elapsed time is updated from the current wall clock in milliseconds before alerts are
        // paused.
        activity.infoTool?.updateElapsed(System.currentTimeMillis())
        activity.alertManager?.pause()
    }


    override fun onRoomErrorAlt(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager?.reportNotice(error)
    }

    override fun onPause() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.pause()
    }

    override fun onFlagPair(v1: Boolean, v2: Int) {
        Log.i("VideoHelper", "onOtherEnableCamera()  enable ==" + v1)
        // The Boolean is passed as the enabled flag and the Int as the second argument; onMessage
        // later forces the flag off for activity.otherRtcUid.
        activity.micOnVideoHelper.setOtherCameraEnabled(v1, v2)
    }

    override fun onFlagCode(v1: Boolean, v2: Int) {
        Log.i("VideoHelper", "onOtherEnableVideo() enable ==" + v1)
        activity.micOnVideoHelper.setOtherVideoEnabled(v1, v2)
    }

    override fun onBreak() {
        Timber.d("onTokenWillExpire()")
        // The dialog callback runs the action returned by onTokenWillExpireAction; onRoomError
        // reuses the same dialog for RTC_TOKEN_EXPIRED, with onClassErrorAction instead.
        activity.classroomDialogHelper.showTokenWillExpiredDialog {
            onTokenWillExpireAction(this).invoke()
        }
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager?.onConnected()
    }

    override fun onBreakError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onFinish() {
        Timber.d("onClassFinished()")
        activity.alertManager?.start()
    }

    override fun onReconnectError(error: ClassRoomError) {
        activity.alertManager?.reportError(error)
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onBroadcasterJoin(state: ClassSession.BroadcasterJoinState) {
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // Local quality is reported under the fixed role name "teacher" or "student", while remote
        // quality uses the role string sent with the event; in both cases only AudioQuality.Bad
        // counts as a bad state.
        if (activity.isTeacher) {
            activity.infoTool?.onStateChanged(
                    "teacher", quality == ClassSession.AudioQuality.Bad
            )
        } else {
            activity.infoTool?.onStateChanged("student", quality == ClassSession.AudioQuality.Bad)
        }
    }

    override fun onAudioQualityDetail(
            quality: ClassSession.AudioQuality, userName: String, role: String
    ) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        activity.infoTool?.onStateChanged(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onPauseError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onResumeError(error: ClassRoomError) {
        activity.alertManager?.reportWarning(error)
    }

    override fun onFinishError(error: ClassRoomError) {
        activity.alertManager?.reportFatal(error)
    }

    override fun onQuestion(question: Question) {
        activity.fudaoView.answerQuestionTool.showQuestion(question)
    }

    override fun onCodePair(first: Int, second: Int) {
        RxBus.post(FudaoSyncBoardEvent(first, second))
    }

    override fun onClientState(state: ClientState) {
        // The when is used as a value, so it must cover every ClientState; each case yields the
        // toast text shown below.
        val message = when (state) {
            ClientState.Background -> {
                "对方将示例课堂切到后台，不能看到你写的内容了！"
            }
            ClientState.Foreground -> {
                "对方回到示例课堂，可以看到画板了！"
            }
            ClientState.AnswerPhone -> {
                "对方接到了一个紧急电话，请稍等片刻!"
            }
            ClientState.ProgramCrash -> {
                "对方的程序崩溃了，请稍等!囧"
            }
        }
        ToastUtil.show(activity.context(), message)
    }

    override fun onRoomError(error: ClassRoomError) {
        // Codes not listed here are ignored, and every listed case except RTC_TOKEN_EXPIRED also
        // calls uploadAgoraLog after showing its UI.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.showKickoutDialog()
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // The heartbeat dialog is shown only while the device reports a network
                // connection; otherwise the disconnected dialog is shown.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // The code and reason are joined with no separator, so code 5 with reason "x"
                // shows "(5x)".
                ToastUtil.show(activity,
                        "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂")
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classroomDialogHelper.showTokenWillExpiredDialog {
                    onClassErrorAction(this).invoke()
                }
            }
        }
    }

    override fun onRoomErrorLevel(error: ClassRoomError) {

    }


    override fun onWarning(warning: ClassroomWarning) {
        // Only RTC_VIDEO_WARNING produces a toast; all other warning codes are dropped.
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.show(
                        activity,
                        "视频开启失败(${warning.code.code}${warning.reason})，不影响音频上课哦"
                )
            }
        }
    }


    override fun onClassEnd() {
        activity.alertManager?.onClassEnd()
    }

    override fun onClassStart() {
        // The sync dialog stays up until onClassStop dismisses it or onSyncError switches it to
        // its error state.
        activity.syncDialogHelper.show()
    }

    override fun onClassStop() {
        activity.syncDialogHelper.dismiss()
        ToastUtil.show(activity, "同步完成")
        if (activity.isTeacher) {
            EventCollector.onEvent("other_lxsk_Plsskjm")
        } else {
            EventCollector.onEvent("other_ydylx_lxtc_Bxsskjm")
        }
        activity.showHeadsetTip()
        activity.fudaoView.exitFudaoTool.refresh()
        activity.resumeClass()
        activity.updateGuideViews()
        // Teachers request video auth with no argument; students pass the teacher id and skip the
        // request while classBasicInfo is still null.
        if (activity.isTeacher) {
            activity.presenter.videoAuth()
        } else {
            activity.classBasicInfo?.let {
                activity.presenter.videoAuth(it.teacherId)
            }
        }
    }

    override fun onSyncError() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.showError()
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Cached so that the mic callbacks above can replay the latest heartbeat into infoTool.
        activity.heartBeatResp = heartBeat
        // The camera flag is on only when businessMcStatus is 1; whatever value arrives is also
        // copied into micState below.
        ClassSessionHolder.setCameraEnabled(heartBeat?.businessMcStatus == 1)
        activity?.infoTool?.onHeartBeat(heartBeat)
        activity.classDuration = heartBeat.duration
        activity.alertManager?.onHeartBeat(heartBeat)
        activity.infoTool?.apply {
            updateStartTime(heartBeat.duration)
        }
        if (activity.isTeacher) {
            // Only the teacher side forwards heartbeats to roleStateHelper.
            activity.roleStateHelper.onHeartBeat(heartBeat)
        }
        activity.micState = heartBeat.businessMcStatus
        activity.classSession.setPageState(heartBeat.businessMcStatus)
        // While on mic with the video helper open, the remote view is closed when no
        // othersClientInfo entry has role 11 or 12; for example, roles [1, 11] keep it, while [1]
        // closes it.
        if (activity.micState == 1 && activity.micOnVideoHelper.isOpen()) {
            var isContains = false
            // Roles 11 and 12 are the other side's sharing clients
            heartBeat.othersClientInfo.forEach {
                if (it.role == 11 || it.role == 12) {
                    isContains = true
                }
            }

            if (!isContains) {
                activity.micOnVideoHelper.closeRemote()
            }
        }

    }

    override fun onMessage(reason: String) {
        if (activity.classMode == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == $reason")
        }
        // The other side leaving resets per-peer state: it clears the ring flag, turns off the
        // peer camera flag for otherRtcUid, releases the video helper, clears otherEnableVideo and
        // resumes alerts.
        activity.isFirstEntry = false
        activity.alertManager?.resume()

        activity.micOnVideoHelper.setOtherCameraEnabled(false, activity.otherRtcUid)
        activity.micOnVideoHelper.release()
        activity.otherEnableVideo = false


    }
}
