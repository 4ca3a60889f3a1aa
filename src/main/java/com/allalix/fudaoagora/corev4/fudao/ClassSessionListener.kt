/*
 * Receives ClassSession.Listener callbacks and turns them into changes on the hosting
 * FudaoActivity: its view tools, alert manager, dialogs, toasts and the shared ClassSessionHolder
 * flags. onHeartBeat is the main path. It caches the latest RoomHeartBeatResp in
 * activity.heartBeatResp. The flag result callbacks later replay that cached response into
 * infoTool, so the display refreshes without waiting for the next beat. micState and the holder's
 * started flag are written both by heartbeats and by those result callbacks, so whichever runs
 * last wins. Most server error codes end by closing the session.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.ClassroomWarningCode
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import timber.log.Timber
import java.util.regex.Pattern

/**
 * Keeps no state of its own apart from the compiled pattern; every value it reads or writes lives
 * on the activity passed in.
 */
class ClassSessionListener(private val activity: FudaoActivity) : ClassSession.Listener {

    /**
     * Matches only a whole string made of "type:" and a single digit. For example, "type:3"
     * matches, while "type:12" and "xtype:3" do not.
     */
    val pattern = Pattern.compile("^type:([1-9]|0)$")


    override fun onTimedDetail(userName: String, from: String, time: Long) {
    }

    override fun onQuestionReceived(question: Question) {
        activity.fudaoView.answerQuestionTool.showQuestion(question)
    }

    override fun onNotice(reason: String) {
        if (activity.classType == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == $reason")
        }
        // Clears the pending ring so a later onStatusToggled will not report it. It also marks the
        // remote member's video as off and resets the first-open tracking, so the next remote
        // video starts fresh.
        activity.ringPending = false
        activity.alertManager?.onPause()
        activity.micOnVideoHelper.onMemberVideoChanged(false, activity.otherRtcUid)
        activity.micOnVideoHelper.resetFirstOpen()
        activity.otherEnableVideo = false
    }

    override fun onFlagWithCode(enable: Boolean, uid: Int) {
        activity.micOnVideoHelper.onRemoteVideoChanged(enable, uid)
    }

    override fun onTimedEvent(userName: String, from: String, time: Long) {
        activity.showTeacherToast("取消上麦成功")
        // Clears the finished flag before the cached heartbeat is replayed, so infoTool renders
        // with the updated holder state.
        ClassSessionHolder.setFinished(false)
        activity.heartBeatResp?.apply {
            activity.infoTool?.onHeartBeat(this)
        }
    }

    override fun onCodeFlagChanged(enabled: Boolean, uid: Int) {
    }

    override fun onFlagDetailTimed(accepted: Boolean, from: String, userName: String, time: Long) {
        if (accepted) {
            activity.showTeacherToast("对方同意")
        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            // Only the rejected branch resets the finished flag and refreshes infoTool; an
            // accepted reply shows a toast and nothing else.
            ClassSessionHolder.setFinished(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
        }
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Cached here so the flag result callbacks can replay the last known state into infoTool
        // between beats.
        activity.heartBeatResp = heartBeat
        // The started flag is true only when businessMcStatus is exactly 1. Any other value,
        // including 0 or an unknown code, clears it.
        ClassSessionHolder.setStarted(heartBeat.businessMcStatus == 1)
        activity.infoTool?.onHeartBeat(heartBeat)
        activity.classDuration = heartBeat.duration
        activity.alertManager?.dispatchHeartBeat(heartBeat)
        if (activity.infoTool != null) {
            activity.infoTool!!.onTimeUpdated(heartBeat.duration)
        }
        if (activity.isTeacher()) {
            activity.roleStateHelper.onHeartBeat(heartBeat)
        }
        // The status is stored on the activity and echoed back to the session on every beat.
        activity.micState = heartBeat.businessMcStatus
        activity.classSession.reportCode(heartBeat.businessMcStatus)

        // With the mic status at 1 and the local camera open, the role checks below are skipped.
        // For example, if othersClientInfo holds roles [2, 3], no role 11 or 12 is present, so
        // remote video is stopped and the method returns.
        if (activity.micState == 1 &&
                activity.micOnVideoHelper.isLocalVideoOpen()) {
            var state =
                    heartBeat.othersClientInfo.any { info -> info.role == 11 || info.role == 12 }

            if (!state) {
                activity.micOnVideoHelper.stopRemoteVideo()
            }
            return
        }
        val othersClientInfo = heartBeat.othersClientInfo
        // A teacher looks for role 2 among the other clients, a student for role 1. If it is
        // absent, the remote camera is marked off for the first remote member holding the opposite
        // role string, or for uid 0 when there is none.
        if (activity.isTeacher()) {
            val any = othersClientInfo.any { it.role == 2 }
            if (!any) {
                // Remote members are keyed by uid. The first one with the matching role string is
                // chosen, so if several match, the result depends on the map's iteration order.
                val remoteUid = activity.classSession.getRemoteMembers().filter { it.value.role == "student" }
                        .entries.firstOrNull()?.key
                activity.micOnVideoHelper.onMemberVideoChanged(false, remoteUid ?: 0)
            }

        } else {
            val any = othersClientInfo.any { it.role == 1 }
            if (!any) {
                val remoteUid = activity.classSession.getRemoteMembers().filter { it.value.role == "teacher" }.entries.firstOrNull()?.key
                activity.micOnVideoHelper.onMemberVideoChanged(false, remoteUid ?: 0)
            }
        }
    }

    override fun onStatusToggled(uid: Int, enabled: Boolean) {
        if (!enabled) {
            return
        }
        // Only an enabled toggle can fire the report. The flag is cleared first, so one pending
        // ring produces at most one report.
        if (activity.ringPending) {
            activity.ringPending = false
            activity.classSession.reportError(10086, "/assets/ring.mp3")
        }
    }

    override fun onCodeFlag(enable: Boolean, uid: Int) {
        activity.micOnVideoHelper.onMemberVideoChanged(enable, uid)
    }

    override fun onFlagTimed(success: Boolean, userName: String, time: Long) {
        if (success) {
            activity.showTeacherToast("上麦成功")
            // A successful result sets micState to 1 right away, ahead of the next heartbeat,
            // which will then overwrite it with businessMcStatus.
            ClassSessionHolder.setStarted(true)
            ClassSessionHolder.setFinished(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
            activity.micState = 1
        } else {
            // On failure the holder flags and micState stay as they were; only the toast and the
            // infoTool refresh happen.
            activity.showTeacherToast("上麦失败")
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
        }
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager?.handleConnected()
    }

    override fun onRecovered() {
    }

    override fun onReconnecting() {
        Timber.d("onTokenWillExpire()")
        // The action runs only when the dialog calls back, so nothing is done about the session
        // until the user responds.
        activity.classDialogHelper.showTokenWillExpiredDialog {
            NewClassSessionListenerOnTokenWillExpire1(activity).invoke()
        }
    }

    override fun onRoomErrorLogged(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager?.handleSessionError(error)
    }

    override fun onConnecting() {
    }

    override fun onResumed() {
        activity.alertManager?.onStop()
    }

    override fun onReady() {
        activity.alertManager?.onEnd()
    }

    override fun onTimedUpdate(userName: String, from: String, time: Long) {
    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
    }

    override fun onProgress(current: Int, total: Int) {
    }

    override fun onRoomErrorRecoverable(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onMuted() {
        activity.syncDialogHelper.onSyncSuccess()
        ToastUtil.showShortToast(activity, "同步完成")
        // The event name is chosen by role.
        if (activity.isTeacher())
            EventCollector.instance.trackEvent("other_lxsk_Plsskjm")
        else
            EventCollector.instance.trackEvent("other_ydylx_lxtc_Bxsskjm")
        activity.fudaoView.toolsManager.resumeTools()
        activity.fudaoView.exitFudaoTool.dismissDialog()
        activity.alertManager?.onStop()
        activity.presenter.onGuideDataReady()
        // A teacher requests video authorization with no argument. A student needs the teacher id
        // from basicInfo, so if basicInfo is null, no request is made.
        if (activity.isTeacher()) {
            activity.presenter.videoAuth()
        } else {
            activity.basicInfo?.let {
                activity.presenter.videoAuth(it.teacherId)
            }
        }
    }

    override fun onUnmuted() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.onResume()
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onStarted() {
        activity.syncDialogHelper.onSyncStarted()
    }

    override fun onPaused() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // Restarts the infoTool timer from the current wall-clock time in milliseconds.
        activity.infoTool?.onTimeReset(System.currentTimeMillis())
        activity.alertManager?.onResume()
    }

    override fun onReleased() {
        Timber.d("onClassFinished()")
        activity.alertManager?.start()
    }

    override fun onRoomErrorNetwork(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRoomErrorClient(error: ClassRoomError) {
    }

    override fun onRangeChanged(current: Int, total: Int) {
        // Broadcasts the current and total values on RxBus for subscribers elsewhere to consume.
        RxBus.post(FudaoSyncBoardEvent(current, total))
    }

    override fun onRoomErrorServer(error: ClassRoomError) {
        // Every code listed here closes the session after its UI, except RTC_TOKEN_EXPIRED, which
        // leaves it open and only shows a dialog. Codes not listed are ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickout()
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.classSession.close()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // The dialog shown depends on whether the device currently has a network
                // connection.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // The toast text joins the numeric error code directly to the reason, with no
                // separator.
                ToastUtil.showShortToast(activity,
                        "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂")
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper.showTokenWillExpiredDialog {
                    NewClassSessionListenerOnClassError1(activity).invoke()
                }
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.classSession.close()
            }
            else -> Unit
        }
    }

    override fun onRoomErrorReported(error: ClassRoomError) {
        activity.alertManager?.handleLeaveError(error)
    }

    override fun onServerQoS(qos: ServerQoS) {

    }

    override fun onRoomError(error: ClassRoomError) {
        activity.alertManager?.handleError(error)
    }

    override fun onFlagTimedMessage(success: Boolean, userName: String, time: Long) {
        if (success) {
            activity.showTeacherToast("下麦成功")
            // Reverses onFlagTimed's success path: it clears started, sets micState to 0, resets
            // the video setting, and closes the local camera if it is open.
            ClassSessionHolder.setStarted(false)
            activity.heartBeatResp?.apply {
                activity.infoTool?.onHeartBeat(this)
            }
            activity.micState = 0
            activity.fudaoView.settingTool.resetVideoState()
            if (activity.micOnVideoHelper.isLocalVideoOpen()) {
                activity.micOnVideoHelper.closeVideo()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        // find() is enough here, because the pattern is anchored at both ends and so must match
        // the whole url.
        val matcher = pattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match. For url "type:3" it is "type:3", not just "3", and that
            // full string is what Reward.valueOf receives.
            val group = matcher.group(0)
            val reward = Reward.valueOf(group, !activity.isTeacher())
            activity.fudaoView.praiseTool.showReward(false, activity.isTeacher(), reward)
        } else {
            ToastUtil.showShortToast(activity, "当前版本太低，无法显示表情")
        }
    }

    override fun onMessageReceived(uid: Int, reason: String) {
        // The dialog appears only in debug builds; otherwise the callback does nothing.
        if (GlobalConfig.isDebugMode) {
            activity.showQueryUserErrorDialog(uid, reason)
        }
    }

    override fun onStopped() {
        activity.alertManager?.onDestroy()
    }

    override fun onRoomErrorFatal(error: ClassRoomError) {
        activity.alertManager?.handleTokenError(error)
    }

    override fun onClientState(state: ClientState) {
        // The when is used as an expression over ClientState. Adding a new state therefore means
        // adding a label here before the code compiles again.
        val stateLabel = when (state) {
            ClientState.Background -> "对方将星火课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方回到星火课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity, stateLabel)
        // Only the crash state is also reported through FDClientLogApiImpl, in addition to the
        // toast.
        if (state == ClientState.ProgramCrash) {
            FDClientLogApiImpl.otherPartyAppTerminate()
        }
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // The remote role string is passed straight through, and only AudioQuality.Bad sets the
        // warning flag.
        activity.infoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // The local role string is derived from isTeacher, since this callback carries no role.
        if (activity.isTeacher()) {
            activity.infoTool?.showMessage("teacher", quality == ClassSession.AudioQuality.Bad)
        } else {
            activity.infoTool?.showMessage("student", quality == ClassSession.AudioQuality.Bad)
        }
    }

    override fun onDisconnected() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.onSyncFailed()
    }

    override fun onRoomWarning(warning: ClassroomWarning) {
        // Only the video warning is surfaced; any other warning code is silently dropped.
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.showShortToast(activity,
                        "视频开启失败(${warning.code.msg}${warning.reason})，不影响音频上课哦")
            }
            else -> {
            }
        }
    }

    override fun onEnabledChanged(enable: Boolean) {

    }

}
