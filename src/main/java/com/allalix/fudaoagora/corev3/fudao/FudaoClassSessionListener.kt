package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.ClassroomWarningCode
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Reward
import java.util.regex.Pattern
import timber.log.Timber

/**
 * Routes every ClassSession callback to the activity. Its only state is the gif pattern; the rest
 * is read from or written to the activity.
 */
class FudaoClassSessionListener(private val activity: FudaoActivity) : ClassSession.Listener {


    override fun onStateChanged(newState: Int) {
        super.onStateChanged(newState)
    }

    override fun onSyncing() {
        activity.syncManager().onSyncStarted()
    }

    override fun onSyncError() {
        Timber.d("onSyncError()")
        activity.syncManager().onSyncFailed()
    }

    /**
     * The UI is reset and the class timers are stopped before video is marked as playing and auth
     * is requested. A student with no classBasicInfo skips the auth request.
     */
    override fun onSynchronized() {
        activity.syncManager().onSyncSucceeded()
        ToastUtil.showShortToast(activity, "同步完成")
        if (activity.isTeacher) {
            EventCollector.instance.trackEvent("other_lxsk_Plsskjm")
        } else {
            EventCollector.instance.trackEvent("other_ydylx_lxtc_Bxsskjm")
        }
        activity.resetClassUi()
        activity.fudaoView.exitFudaoTool.refresh()
        activity.stopClassTimers()
        activity.presenter.markVideoPlaying()
        if (activity.isTeacher) {
            activity.presenter.requestVideoAuth()
        } else {
            activity.classBasicInfo()?.let {
                activity.presenter.requestVideoAuth(it.teacherId)
            }
        }
    }

    override fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.classDialogHelper.showTokenWillExpiredDialog(TokenWillExpireAction(this))
    }

    /**
     * Most error codes show their UI and then release the session. RTC_TOKEN_EXPIRED keeps the
     * session and reuses the token dialog with a different action. Unlisted codes are ignored.
     */
    override fun onClassError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickedOut()
                activity.releaseClassSession()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.releaseClassSession()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // Connectivity only chooses which dialog appears; the session is released either
                // way.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartBeatErrorDialog()
                } else {
                    activity.showNoNetworkDialog()
                }
                activity.releaseClassSession()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.releaseClassSession()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // Code and reason are joined with no separator, so code 3 and reason "x" show
                // "3x".
                ToastUtil.showShortToast(
                    activity,
                    "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂"
                )
                activity.releaseClassSession()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper.showTokenWillExpiredDialog(ClassErrorTokenAction(this))
            }
            else -> {
            }
        }
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.classAlertManager?.onConnected()
    }

    override fun onDisconnected2() {
        activity.classAlertManager?.onStart()
    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.classAlertManager?.onRoomError(error)
    }

    override fun onMessage(code: Int, reason: String) {
        if (GlobalConfig.instance.isDebugMode()) {
            activity.showQueryUserErrorDialog(code, reason)
        }
    }

    override fun onReconnected() {
        activity.classAlertManager?.onReconnected()
    }

    override fun onReconnecting() {
        activity.classAlertManager?.onStop()
    }

    override fun onReconnectError(error: ClassRoomError) {
        activity.classAlertManager?.onRoomWarning(error)
    }

    override fun onWarningError(error: ClassRoomError) {
        activity.classAlertManager?.onClassError(error)
    }

    override fun onFatalError(error: ClassRoomError) {
        activity.classAlertManager?.onRoomFailure(error)
    }

    override fun onBadNetError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onBadNetDetected(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onIgnoredError(error: ClassRoomError) {
    }

    /**
     * latestHeartBeat is stored first, so the mic callbacks below can replay the newest beat to
     * baseInfoTool.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.latestHeartBeat = heartBeat
        // Rewritten on every beat, so a flag set in onTimedFlag or onTimedToggle holds only until
        // the next heartbeat.
        ClassSessionHolder.setClassEnded(heartBeat.businessMcStatus == 1)
        activity.baseInfoTool?.onHeartBeat(heartBeat)
        activity.classDuration = heartBeat.duration
        activity.classAlertManager?.onHeartBeat(heartBeat)
        activity.baseInfoTool?.onRoomTimeTick(heartBeat.duration)
        if (activity.isTeacher) {
            activity.heartBeatHandler().onHeartBeat(heartBeat)
        }
        // micState and the session code both mirror businessMcStatus on every beat.
        activity.micState = heartBeat.businessMcStatus
        activity.classSession.setCode(heartBeat.businessMcStatus);
        // With status 1 and video showing, video stops only when no other client has role 11 or
        // 12.
        if (activity.micState == 1 && activity.micOnVideoHelper.isVideoShowing()) {
            val hasStudent = heartBeat.othersClientInfo.any { it.role == 11 || it.role == 12 }
            if (!hasStudent) {
                activity.micOnVideoHelper.stopVideo()
            }
        } else {
            // Also runs when status is 1 but no video is showing.
            val heartbeatList = heartBeat.othersClientInfo
            // The teacher checks for a role 2 client. If none is found, the camera of the first
            // remote member whose role3 is "student" is turned off.
            if (activity.isTeacher) {
                var hasStudent = false
                for (info in heartbeatList) {
                    if (info.role == 2) {
                        hasStudent = true
                        break
                    }
                }
                if (!hasStudent) {
                    // 找不到学生的 RTC 成员时按 uid 0 处理
                    var studentUid = 0
                    for ((uid, accountInfo) in activity.classSession.getRemoteMembers()) {
                        if (accountInfo.role3 == "student") {
                            studentUid = uid
                            break
                        }
                    }
                    activity.micOnVideoHelper.setCameraEnabled(false, studentUid)
                }
            } else {
                // Mirror of the teacher branch: a missing role 1 client turns off the first
                // "teacher" member's camera, falling back to uid 0.
                var hasTeacher = false
                for (info in heartbeatList) {
                    if (info.role == 1) {
                        hasTeacher = true
                        break
                    }
                }
                if (!hasTeacher) {
                    var uid = 0
                    for ((key, value) in activity.classSession.getRemoteMembers()) {
                        if (value.role3 == "teacher") {
                            uid = key
                            break
                        }
                    }
                    activity.micOnVideoHelper.setCameraEnabled(false, uid)
                }
            }
        }
    }

    /**
     * Must match the whole URL. "type:" is followed by exactly one digit, so "type:3" matches but
     * "type:10" and "type:3 " do not.
     */
    val pattern = Pattern.compile("^type:([1-9]|0)$")
    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.urlValue}, text == ${gifInfo.textValue}")
        val matcher = pattern.matcher(gifInfo.urlValue)
        if (matcher.find()) {
            // Group 0 is the full matched text, for example "type:3", not just the digit.
            val formatText = matcher.group(0)
            val v3Reward = Reward.valueOf(formatText, !activity.isTeacher)
            activity.fudaoView.praiseTool.showReward(false, activity.isTeacher, v3Reward)
        } else {
            // Any URL outside the pattern gets a toast and no reward.
            ToastUtil.showShortToast(activity.context(), "当前版本太低，无法显示表情")
        }
    }

    override fun onQuestionReceived(question: Question) {
        activity.fudaoView.answerQuestionTool.showQuestion(question)
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onFirstLocalAudioFrame() {
    }

    override fun onReady() {
    }

    override fun onProgress(loadProgress: Int, totalProgress: Int) {
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // Only Bad turns the warning on; every other quality clears it for that role.
        activity.baseInfoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        if (activity.isTeacher) {
            // Local quality is reported under the caller's own role name.
            activity.baseInfoTool?.showMessage("teacher", quality == ClassSession.AudioQuality.Bad)
        } else {
            activity.baseInfoTool?.showMessage("student", quality == ClassSession.AudioQuality.Bad)
        }
    }

    override fun onClientState(state: ClientState) {
        // This when is an expression without else, so a new ClientState value will not compile
        // until it gets a message here.
        val content = when (state) {
            ClientState.Background -> "对方将学伴课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方回到学伴课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity.context(), content)
        // A crash is logged after the toast as well.
        if (state == ClientState.ProgramCrash) {
            FDClientLogApiImpl.logClassN()
        }
    }

    override fun onLeft() {
        Timber.d("onClassFinished()")
        activity.classAlertManager?.release()
    }

    /**
     * The ring plays only for class types 1 and 2. Clearing ringPending first means a later join
     * or onFlagChanged cannot play it again.
     */
    override fun onJoined() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        activity.baseInfoTool?.onStartTime(System.currentTimeMillis())
        activity.classAlertManager?.onPause()
        if (activity.classType() == 2 || activity.classType() == 1) {
            if (activity.ringPending) {
                activity.ringPending = false
                activity.classSession.onErrorCode(10086, "/assets/ring.mp3")
            }
        }
    }

    override fun onMuted() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.classAlertManager?.onPause()
    }

    /**
     * The camera is turned off for lastRemoteUid before reset. Clearing ringPending here cancels
     * any ring that has not played yet.
     */
    override fun onNotice(reason: String) {
        if (activity.classType() == 3) {
            Timber.d("LessonQA onOtherLeaveRoom reason == " + reason)
        }
        activity.ringPending = false
        activity.classAlertManager?.onResume()
        activity.micOnVideoHelper.setCameraEnabled(false,activity.lastRemoteUid)
        activity.micOnVideoHelper.reset()
        activity.micPending = false
    }

    override fun onEnabledChanged(enabled: Boolean) {
    }

    /**
     * Success clears the ended flag and sets micState to 0. It then replays the last heartbeat, so
     * baseInfoTool refreshes before the next beat arrives.
     */
    override fun onTimedToggle(enabled: Boolean, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("下麦成功")
            ClassSessionHolder.setClassEnded(false)
            activity.latestHeartBeat?.let {
                activity.baseInfoTool?.onHeartBeat(it)
            }
            activity.micState = 0
            activity.fudaoView.settingTool.onMicOff()
            if (activity.micOnVideoHelper.isVideoShowing()) {
                activity.micOnVideoHelper.closeVideo()
            }
        } else {
            activity.showTeacherToast("下麦失败")
        }
    }

    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {
    }

    override fun onOtherRequest(userName: String, from: String, timestamp: Long) {
    }

    override fun onWarning(warning: ClassroomWarning) {
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> ToastUtil.showShortToast(
                activity,
                "视频开启失败(${warning.code.code}${warning.reason})，不影响音频上课哦"
            )
            else -> {
            }
        }
    }

    /**
     * Only a refusal clears the paused flag and refreshes baseInfoTool.
     */
    override fun onTimedDetail(enabled: Boolean, from: String, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("对方同意")
        } else {
            activity.showTeacherToast("对方拒绝了你的邀请")
            ClassSessionHolder.setClassPaused(false)
            activity.latestHeartBeat?.let {
                activity.baseInfoTool?.onHeartBeat(it)
            }

        }
    }

    override fun onTimedSignal(userName: String, from: String, timestamp: Long) {
        activity.showTeacherToast("取消上麦成功")
        ClassSessionHolder.setClassPaused(false)
        activity.latestHeartBeat?.let {
            activity.baseInfoTool?.onHeartBeat(it)
        }
    }

    /**
     * Success sets the state a heartbeat with businessMcStatus 1 would report: ended is true and
     * micState is 1.
     */
    override fun onTimedFlag(enabled: Boolean, userName: String, timestamp: Long) {
        if (enabled) {
            activity.showTeacherToast("上麦成功")

            ClassSessionHolder.setClassEnded(true)
            ClassSessionHolder.setClassPaused(false)
            activity.latestHeartBeat?.let {
                activity.baseInfoTool?.onHeartBeat(it)
            }
            activity.micState = 1
        } else {
            activity.showTeacherToast("上麦失败")
            activity.latestHeartBeat?.let {
                activity.baseInfoTool?.onHeartBeat(it)
            }
        }
    }

    override fun onFlagCode(enabled: Boolean, userId: Int) {
        val s = "onOtherEnableVideo() enable ==" + enabled
        activity.micOnVideoHelper.setVideoEnabled(enabled, userId)
    }

    /**
     * Only an enable event can play the ring. It shares ringPending with onJoined, so each pending
     * ring plays at most once.
     */
    override fun onFlagChanged(userId: Int, enabled: Boolean) {
        if (!enabled) {
            return
        }
        if (activity.ringPending) {
            activity.ringPending = false
            activity.classSession.onErrorCode(10086, "/assets/ring.mp3")
        }
    }

    override fun onFlagLevel(enable: Boolean, userId: Int) {
        val s = "onOtherEnableCamera()  enable ==" + enable
        activity.micOnVideoHelper.setCameraEnabled(enable, userId)
    }

    override fun onRangeChanged(position: Int, range: Int) {
        RxBus.post(FudaoSyncBoardEvent(position, range))
    }
}
