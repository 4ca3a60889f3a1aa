package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.ClassroomWarningCode
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev4.fudao.FudaoSyncBoardEvent
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import timber.log.Timber
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Relays ClassSession callbacks to SuperviseActivity and its helpers. Callbacks that need no
 * reaction in this screen are left empty.
 */
class SuperviseClassSessionListener(private val activity: SuperviseActivity) : ClassSession.Listener {

    /**
     * Matches only the whole string "type:" plus one digit. For example, "type:3" matches, but
     * "type:10" and "xtype:3" do not.
     */
    val typePattern: Pattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")

        // The local quality is labelled with this client's own role. A client that is neither
        // planner nor consultant is labelled "unknow".
        val role = when {
            activity.transport.isPlanner() -> "planner"
            activity.transport.isConsultant() -> "consultant"
            else -> "unknow"
        }
        // Only Bad passes true; every other quality passes false.
        activity.baseInfoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        activity.baseInfoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {
        activity.showMicUpDialog(userName, from)
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.classStateHandler.onConnected()
    }

    override fun onCodeReceived(code: Int) {
        super.onCodeReceived(code)
        activity.toolsManager.onCodeReceived(code)
    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.classStateHandler.onDisconnected(error)
    }

    override fun onDisconnectedWithError(error: ClassRoomError) {
        activity.classStateHandler.onDisconnectedWithError(error)
    }

    override fun onRoomError(error: ClassRoomError) {
        activity.classStateHandler.onRoomError(error)
    }

    override fun onMessageReceived(code: Int, reason: String) {
        // The error dialog appears only in debug mode; in other builds the message is dropped.
        if (GlobalConfig.isDebugMode()) {
            activity.showQueryUserErrorDialog(code, reason)
        }
    }

    /**
     * This is handled as the end of a sync: the controller is marked complete before the sync view
     * is hidden and the exit tool refreshed.
     */
    override fun onMuted() {
        activity.syncController.onSyncComplete()
        ToastUtil.showShortToast(activity, "同步完成")
        activity.hideSyncView()
        activity.fudaoView.getExitFudaoTool().refresh()
    }

    override fun onSyncError() {
        Timber.d("onSyncError()")
        activity.syncController.onSyncError()
    }

    override fun onSyncStarted() {
        activity.syncController.onSyncStarted()
    }

    override fun onRangeChanged(offset: Int, length: Int) {
        RxBus.post(FudaoSyncBoardEvent(offset, length))
    }

    override fun onReady() {
        activity.classStateHandler.handleReady()
    }

    override fun onRefreshTools() {
        activity.toolsManager.refresh()
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.urlRaw}, text == ${gifInfo.textRaw}")

        // group(0) is the whole match, e.g. "type:3", not the digit alone.
        val matcher: Matcher = typePattern.matcher(gifInfo.urlRaw)
        if (matcher.find()) {
            activity.gifHelper.showRewardOfType(gifInfo.senderIdRaw, matcher.group(0))
        } else {
            // A url outside the pattern can't be shown here, so the user is told the version is
            // too low.
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    override fun onQuestionReceived(question: Question) {
        // no op
    }

    override fun onEnabledChanged(enabled: Boolean) {
        // no op
    }

    override fun onStatusToggled(status: Int, toggled: Boolean) {
        // no op
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
        // no op
    }

    /**
     * Kick-out, ban, heartbeat, join, member, RTC and connection errors all leave the session
     * after their notice. Token expiry only opens a dialog, and unlisted codes are ignored.
     */
    override fun onClassError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.showKickOutDialog()
                activity.leaveClassSession()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.leaveClassSession()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // The heartbeat message depends on whether the device has a network at this
                // moment.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartBeatErrorDialog()
                } else {
                    activity.showNoNetworkDialog()
                }
                activity.leaveClassSession()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.leaveClassSession()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // Code and reason are joined with no separator, e.g. code 1001 and reason "x" show
                // "1001x".
                ToastUtil.showShortToast(
                    activity,
                    "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂"
                )
                activity.leaveClassSession()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                // The confirm action keeps this listener so it can reach the activity later.
                activity.dialogHelper.showTokenWillExpiredDialog(
                    message = "您保持在课堂时间很久了，注意保护眼睛哦！",
                    confirm = TokenExpiredAction(this)
                )
            }
            else -> {
            }
        }
    }

    override fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")

        activity.dialogHelper.showTokenWillExpiredDialog(confirm = TokenWillExpireAction(this))
    }

    override fun onClassWarning(warning: ClassroomWarning) {
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.showShortToast(
                    activity,
                    "视频开启失败(${warning.code.code}${warning.reason})，不影响音频上课哦"
                )
            }
            else -> {
            }
        }
    }

    override fun onClientStateChanged(state: ClientState) {
        // Used as an expression without else, this must cover every ClientState, or the code won't
        // compile.
        val message = when (state) {
            ClientState.Background -> "对方" + "将星课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方" + "回到星课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方" + "接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方" + "的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity.context(), message)
    }

    override fun onClassFinished() {
        Timber.d("onClassFinished()")
        activity.classStateHandler.onClassFinished()
    }

    override fun onClassStart() {
        // no op
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        // oldRole is not used; only the new role is passed on.
        activity.onClientRoleChanged(newRole, true)
    }

    override fun onBroadcasterJoinState(state: ClassSession.BroadcasterJoinState) {
        activity.classStateHandler.onBroadcasterJoinState(state)
    }

    override fun onBroadcasterLeftState(state: ClassSession.BroadcasterLeftState) {
        activity.classStateHandler.onBroadcasterLeftState(state)
    }

    override fun onBroadcasterBadNetState(state: ClassSession.BroadcasterBadNetState) {
        // no op
    }

    override fun onBadNetwork(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onNetworkError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onOtherError(error: ClassRoomError) {
        // no op
    }

    override fun onFlagWithCode(flag: Boolean, code: Int) {
        // no op
    }

    override fun onCodeFlag(flag: Boolean, code: Int) {
        activity.toolsManager.showFlag(code, flag)
    }

    override fun onRemoteFlagChanged(flag: Boolean, code: Int) {
        // no op
    }

    override fun onFlagDetailTimed(flag: Boolean, from: String, userName: String, timestamp: Long) {
        // no op
    }

    override fun onJoinIdleChannel() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.classAlertManager?.pauseClass()
    }

    override fun onPausedClassRoom() {
        activity.classAlertManager?.stopClass()
    }

    override fun onFlagTimed(flag: Boolean, userName: String, timestamp: Long) {
        // no op
    }

    override fun onFlagTimedMessage(flag: Boolean, userName: String, timestamp: Long) {
        // no op
    }

    override fun onResumeClassRoom() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // The rest time is stamped with the current wall-clock milliseconds before the class is
        // paused.
        activity.baseInfoTool?.onRestTime(System.currentTimeMillis())
        activity.classAlertManager?.pauseClass()
    }

    override fun onTimedUpdate(userName: String, from: String, timestamp: Long) {
        activity.inviteDialog?.dismiss()
        activity.toast("老师已取消连麦邀请")
    }

    override fun onTimedDetail(userName: String, from: String, timestamp: Long) {
        // A null token clears every pending callback and message on parentHandler before tools are
        // reset and the role drops to audience.
        activity.parentHandler.removeCallbacksAndMessages(null)
        activity.toolsManager.reset()
        activity.classSession.resolveRole(ClientRole.AUDIENCE)
    }

    override fun onRtmLog(error: ClassRoomError) {
        activity.classAlertManager?.onRtmListener(error)
    }

    override fun onNotice(reason: String) {
        activity.classAlertManager?.resumeClass()
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.heartBeat = heartBeat
        // Only businessMcStatus 1 marks the class started; any other value, including 0, marks it
        // not started.
        ClassSessionHolder.setStarted(heartBeat.businessMcStatus == 1)

        activity.baseInfoTool?.apply {
            onHeartBeat(heartBeat)
            onTimeUpdated(heartBeat.duration)
        }

        // Duration goes to both the info tool and classDuration, so both show the same heartbeat
        // value.
        activity.classDuration = heartBeat.duration
        activity.classAlertManager?.onHeartBeat(heartBeat)
        activity.roomInfoController.onHeartBeat(heartBeat)
        activity.toolsManager.updateMembers(heartBeat.othersClientInfo.toList())
    }

    override fun onStopped() {
        activity.classStateHandler.onStopped()
    }
}
