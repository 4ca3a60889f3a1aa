/*
 * Receives the ClassSession events for the supervision screen and routes each one to the
 * SuperviseActivity or one of its helpers: alertManager, alertHelper, syncDialogHelper,
 * classDialogHelper, infoTool, gifHelper and attendVideoHelper. The only state it keeps is the gif
 * pattern. The state it writes lives on the activity (lastHeartBeatResp, classDuration) or in
 * ClassSessionHolder. Server errors fall into two groups: most tell the user and then close the
 * session, while a few only show a warning. Callbacks that do not matter here are left empty.
 */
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

class SuperviseClassSessionListener(internal val activity: SuperviseActivity) : ClassSession.Listener {

    /**
     * Matches only a whole string made of "type:" and exactly one digit. For example, "type:3"
     * matches, but "type:12" and "xtype:3" do not.
     */
    val typePattern: Pattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")

        // isRoleTwelve is checked first, so a user with both flags is labelled "planner", and a
        // user with neither is labelled "unknow".
        val role = when {
            activity.userInfoCache.isRoleTwelve -> "planner"
            activity.userInfoCache.isRoleEleven -> "consultant"
            else -> "unknow"
        }
        // Only AudioQuality.Bad passes true; every other quality passes false.
        activity.infoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // For remote quality, the role string comes from the session, not from the cached user
        // flags, and userName is not used.
        activity.infoTool?.showMessage(role, quality == ClassSession.AudioQuality.Bad)
    }

    // the teacher's invitation to the mic (CTR_McInviteUp)
    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {
        activity.showMicUpDialog(userName, from)
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.alertManager.handleConnected()
    }

    override fun onConnecting() {
    }

    // the board's history could not be restored
    override fun onDisconnected() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.onSyncFailed()
    }

    override fun onRoomErrorLogged(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertManager.onStateError(error)
    }

    override fun onRoomError(error: ClassRoomError) {
        activity.alertManager.onRoomError(error)
    }

    override fun onMessageReceived(code: Int, reason: String) {
        // The code and reason are shown only in debug mode; otherwise the message is dropped.
        if (GlobalConfig.isDebugMode) {
            activity.showQueryUserErrorDialog(code, reason)
        }
    }

    /**
     * The board's history is restored: the sync dialog closes and the tools come back.
     */
    override fun onMuted() {
        activity.syncDialogHelper.onSyncSuccess()
        ToastUtil.showShortToast(activity, "同步完成")
        // This runs on the same event that reports sync success, so the exit-tool dialog is
        // dismissed and the tools resume together with it.
        activity.fudaoView.exitFudaoTool.dismissDialog()
        activity.fudaoView.toolsManager.resumeTools()
    }

    override fun onUnmuted() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager.startClass()
    }

    // the board's history is being restored
    override fun onStarted() {
        activity.syncDialogHelper.onSyncStarted()
    }

    override fun onRangeChanged(offset: Int, length: Int) {
        // Offset and length are posted unchanged on RxBus for any FudaoSyncBoardEvent subscriber.
        RxBus.post(FudaoSyncBoardEvent(offset, length))
    }

    override fun onReady() {
        activity.alertManager.endClass()
    }

    // the RTC channel is joined again after a drop
    override fun onRecovered() {
        activity.alertHelper.showClassRestored()
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")

        val matcher: Matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match, so for the url "type:3" the value passed is "type:3",
            // not "3". Any url that does not match falls through to the version toast.
            activity.gifHelper.showRewardOfType(gifInfo.senderId, matcher.group(0))
        } else {
            ToastUtil.showShortToast(activity, "当前版本太低，无法显示表情")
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

    override fun onRoomErrorServer(error: ClassRoomError) {
        // Kick-out, ban, heartbeat, join, member, RTC and RTM connection errors each inform the
        // user and then close the session. A token expiry only shows a dialog and leaves the
        // session open. Every other code is ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.showKickoutDialog()
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.showRtmBannedDialog(error)
                activity.classSession.close()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // If a network connection exists, the failure is shown as a heartbeat error;
                // otherwise it is shown as a lost network.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.classSession.close()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassError(error)
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // The code and the reason are joined with no separator inside the brackets.
                ToastUtil.showShortToast(
                    activity,
                    "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂"
                )
                activity.classSession.close()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                // The confirm action receives this listener, not the activity.
                activity.classDialogHelper.showTokenWillExpiredDialog(
                    message = "您保持在课堂时间很久了，注意保护眼睛哦！",
                    confirm = SuperviseActivityNewClassSessionListenerOnClassError(this)
                )
            }
            else -> {
            }
        }
    }

    // the session's token is about to expire
    override fun onReconnecting() {
        Timber.d("onTokenWillExpire()")

        activity.classDialogHelper.showTokenWillExpiredDialog(confirm = SuperviseActivityNewClassSessionListenerOnTokenWillExpire(this))
    }

    override fun onRoomWarning(warning: ClassroomWarning) {
        // Only the video warning is shown, with a note that audio lessons still work; all other
        // warnings are dropped.
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.showShortToast(
                    activity,
                    "视频开启失败(${warning.code.msg}${warning.reason})，不影响音频上课哦"
                )
            }
            else -> {
            }
        }
    }

    override fun onClientState(state: ClientState) {
        // This when has no else branch, so it covers all four ClientState values. Adding another
        // value would stop it compiling until that value gets a message.
        val message = when (state) {
            ClientState.Background -> "对方" + "将星课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方" + "回到星课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方" + "接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方" + "的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity, message)
    }

    // the RTC channel is left: the class is over
    override fun onReleased() {
        Timber.d("onClassFinished()")
        activity.alertHelper.showClassFinishedDialog()
    }

    // the client's role changed (1 broadcaster, 2 audience)
    override fun onProgress(oldRole: Int, newRole: Int) {
        // oldRole is ignored; the new role is passed to the activity with true as its second
        // argument.
        activity.onClientRoleChanged(newRole, true)
    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        activity.alertHelper.onBroadcasterJoined(state)
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(state)
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
        // no op
    }

    override fun onRoomErrorRecoverable(error: ClassRoomError) {
        // Recoverable errors and network errors both end in the same bad-network message.
        activity.showBadNetError(error)
    }

    override fun onRoomErrorNetwork(error: ClassRoomError) {
        activity.showBadNetError(error)
    }

    override fun onRoomErrorClient(error: ClassRoomError) {
        // no op
    }

    override fun onRoomErrorFatal(error: ClassRoomError) {
        activity.alertHelper.onSupervisionError(error)
    }

    override fun onRoomErrorReported(error: ClassRoomError) {
        activity.alertManager.onNotice(error)
    }

    override fun onFlagWithCode(flag: Boolean, code: Int) {
        activity.attendVideoHelper.updateUidVideo(code, flag)
    }

    override fun onCodeFlag(flag: Boolean, code: Int) {
        // no op
    }

    override fun onCodeFlagChanged(flag: Boolean, code: Int) {
        // no op
    }

    override fun onFlagDetailTimed(flag: Boolean, from: String, userName: String, timestamp: Long) {
        // no op
    }

    override fun onFlagTimed(flag: Boolean, userName: String, timestamp: Long) {
        // no op
    }

    override fun onFlagTimedMessage(flag: Boolean, userName: String, timestamp: Long) {
        // no op
    }

    override fun onNotice(reason: String) {
        // The reason text is not used.
        activity.alertManager.pauseClass()
    }

    override fun onPaused() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // The start time is stamped with the current wall-clock milliseconds.
        activity.infoTool?.onTimeReset(System.currentTimeMillis())
        activity.alertManager.resumeClass()
    }

    override fun onResumed() {
        activity.alertManager.stopClass()
    }

    // the teacher withdrew the invitation (CTR_McInviteCancel)
    override fun onTimedUpdate(userName: String, from: String, timestamp: Long) {
        // invitedDialog may be null when no invitation dialog is open; the toast appears in either
        // case.
        activity.invitedDialog?.dismiss()
        ToastUtil.showShortToast(activity, "老师已取消连麦邀请")
    }

    // the teacher took the supervisor off the mic (CTR_McDown)
    override fun onTimedDetail(userName: String, from: String, timestamp: Long) {
        // Every pending callback and message on parentHandler is cleared before the role drops
        // to audience.
        activity.parentHandler.removeCallbacksAndMessages(null)
        activity.classSession.resolveRole(ClientRole.AUDIENCE)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.lastHeartBeatResp = heartBeat
        // The class counts as started in ClassSessionHolder only when businessMcStatus is 1; any
        // other value marks it as not started.
        ClassSessionHolder.setStarted(heartBeat.businessMcStatus == 1)

        // If infoTool is null, its two updates are skipped, but the rest of the heartbeat handling
        // still runs.
        activity.infoTool?.apply {
            onHeartBeat(heartBeat)
            onTimeUpdated(heartBeat.duration)
        }

        // The same duration goes to infoTool and to the activity's classDuration.
        activity.classDuration = heartBeat.duration
        activity.alertManager.onHeartBeat(heartBeat)
        activity.alertHelper.onHeartBeat(heartBeat)
        activity.roleStateHelper.onHeartBeat(heartBeat)
        // othersClientInfo is copied into a new list before it is handed to the video helper.
        activity.attendVideoHelper.updateMemberNames(heartBeat.othersClientInfo.toList())
    }

    override fun onStopped() {
        // Tears down the alert manager that most other callbacks here report to.
        activity.alertManager.destroy()
    }
}
