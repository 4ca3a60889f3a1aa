/*
 * Listens for classroom session callbacks and turns them into UI and helper calls on the
 * SuperviseActivity it holds. It keeps no state of its own except the activity reference and a
 * precompiled regex. Each callback reaches into the activity's helpers, such as alertHelper,
 * alertManager, infoTool, attendVideoHelper, syncDialogHelper and the dialog helpers. Nullable
 * helpers are reached with ?., so an event is silently skipped when that helper is null. Room
 * errors are routed by code to dialogs or toasts, usually followed by a log upload, while each
 * heartbeat is fanned out to several helpers.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.ClassroomWarning
import com.allalix.fudao.v1.ClassroomWarningCode
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.ClientState
import com.allalix.fudao.v1.classroom.GifInfo
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.fudaoagora.corev1.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev1.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import timber.log.Timber
import java.util.regex.Pattern

internal class SuperviseActivityNewClassSessionListener1(private val activity: SuperviseActivity) : ClassSession.Listener {

    /**
     * Matches only a url that is exactly "type:" plus one digit, e.g. "type:3"; "type:12" or
     * "xtype:3" fail because both ends are anchored, so find() acts like a full match.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onReady() {

    }

    override fun onReconnect() {
        Timber.a("onClassFinished()")
        activity.alertHelper.onClassFinished()
    }

    override fun onFinish() {
        Timber.a("onConnected()")
        activity.alertHelper.onConnected()
    }

    override fun onRoomErrorAlt(error: ClassRoomError) {
        Timber.a("onDisconnected()")
        activity.alertHelper.onDisconnected(error)
    }

    override fun onTimedPair(userName: String, from: String, timestamp: Long) {
        // invitedDialog may be null, in which case nothing is closed, but the toast saying the
        // teacher cancelled the mic invitation is still shown.
        activity.invitedDialog?.close()
        activity.toast("老师已取消连麦邀请")
    }

    override fun onTimedNotice(userName: String, from: String, timestamp: Long) {
        // Passing null removes every pending callback and message on parentHandler before
        // broadcasting stops and the role drops to AUDIENCE, so no queued task runs after the
        // demotion.
        activity.parentHandler.removeCallbacksAndMessages(null)
        activity.attendVideoHelper.stopBroadcast()
        activity.classSession.mapRoleToCode(ClientRole.AUDIENCE)
    }

    override fun onTimedMessage(userName: String, from: String, timestamp: Long) {
        activity.showMicUpDialog(from = from, userName = userName)
    }

    override fun onJoinState(state: ClassSession.BroadcasterJoinState) {
        activity.alertHelper.onBroadcasterJoin(state)
    }

    override fun onLeftState(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(state)
    }

    override fun onBadNetState(state: ClassSession.BroadcasterBadNetState) {

    }

    /**
     * Both resume and pause call alertManager.onStateStart; only resume also gives infoTool the
     * current wall-clock time in milliseconds.
     */
    override fun onResume() {
        Timber.a("JoinRoomNotify  onOtherJoinRoom")
        activity.infoTool?.updateElapsed(System.currentTimeMillis())
        activity.alertManager?.onStateStart()
    }

    override fun onPause() {
        Timber.a("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.onStateStart()
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.a("FudaoActivity onLocalAudioQuality quality == $quality")
        // The local role label is "planner" if isPlanner is true, even when isConsultant is also
        // true, then "consultant", else "unknow"; the flag is true only for AudioQuality.Bad.
        activity.infoTool?.onStateChanged(when {
            activity.userInfoCache.isPlanner() -> "planner"
            activity.userInfoCache.isConsultant() -> "consultant"
            else -> "unknow"
        }, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.a("FudaoActivity onRemoteAudioQuality quality == $quality")
        // For a remote user the role string is passed through unchanged rather than taken from
        // userInfoCache.
        activity.infoTool?.onStateChanged(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onResumeError(error: ClassRoomError) {
        activity.alertHelper.onResumeError(error)
    }

    override fun onFinishError(error: ClassRoomError) {
        activity.alertHelper.onFinishError(error)
    }

    override fun onRoomErrorLevel(error: ClassRoomError) {
    }

    override fun onOtherError(error: ClassRoomError) {
        activity.alertManager?.onError(error)
    }

    override fun onCodePair(boardWidth: Int, boardHeight: Int) {
        // Board size is published on RxBus as FudaoSyncBoardEvent; this listener only posts it and
        // never reads it back.
        RxBus.post(FudaoSyncBoardEvent(boardWidth, boardHeight))
    }

    override fun onBusy() {
        activity.alertHelper.onBusy()
    }

    override fun onBreak() {
        Timber.a("onTokenWillExpire()")
        // The listener passes itself to onTokenWillExpireCallback to build the callback for the
        // expiry dialog.
        activity.classDialogHelper.showTokenWillExpiredDialog(callback = activity.onTokenWillExpireCallback(this))

    }

    override fun onPauseError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onBreakError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRelease() {
        activity.alertHelper.onRelease()
    }

    override fun onIdle() {
        activity.alertManager?.onStateStop()
    }

    override fun onReset() {
        activity.attendVideoHelper.reset()
    }

    override fun onClassStart() {
        activity.syncDialogHelper.onSyncStart()
    }

    override fun onClassEnd() {
        Timber.a("onSyncError()")
        activity.syncDialogHelper.onSyncError()
    }

    override fun onClassStop() {
        activity.syncDialogHelper.onSyncFinished()
        // On sync completion, the sync dialog finishes first, then the "sync complete" toast, the
        // headset tip and the exit-tool refresh follow.
        ToastUtil.show(activity, "同步完成")
        activity.showHeadsetTip()
        activity.fudaoView.exitFudaoTool.refresh()
    }

    override fun onRoomError(error: ClassRoomError) {
        // Codes not listed here fall through with no action; every handled code except
        // RTC_TOKEN_EXPIRED also calls uploadAgoraLog after its UI is shown.
        when(error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.showKickoutDialog()
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // Heartbeat failure picks its dialog by connectivity: with a network the heartbeat
                // error dialog, without one the disconnected dialog.
                if (NetworkUtils.isConnected(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTC_JOIN_FAIL -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                // Token expiry reuses the token dialog with an eye-care message and
                // onClassErrorCallback, and uploads no log.
                activity.classDialogHelper.showTokenWillExpiredDialog(msg = "您保持在课堂时间很久了，注意保护眼睛哦！",
                        callback = activity.onClassErrorCallback(this))
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                // The numeric code and the reason are joined with no separator inside the
                // parentheses, e.g. code 5 and reason "x" show as "(5x)".
                ToastUtil.show(activity,
                        "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂")
                activity.uploadAgoraLog()
            }
        }

    }

    override fun onWarning(warning: ClassroomWarning) {
        // Only RTC_VIDEO_WARNING gives a toast, saying video failed but audio class continues;
        // other warnings are ignored.
        when(warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> {
                ToastUtil.show(activity,
                        "视频开启失败(${warning.code.code}${warning.reason})，不影响音频上课哦")
            }
        }
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Stored before any helper is notified, so a helper reading activity.heartBeatResp during
        // this call sees this response.
        activity.heartBeatResp = heartBeat
        // The camera is enabled only when businessMcStatus equals 1; any other value disables it.
        ClassSessionHolder.setCameraEnabled(heartBeat.businessMcStatus == 1)
        activity.infoTool?.onHeartBeat(heartBeat)
        // The same duration becomes both infoTool's start time and activity.classDuration.
        activity.infoTool?.updateStartTime(heartBeat.duration)
        activity.classDuration = heartBeat.duration
        activity.alertManager?.onHeartBeat(heartBeat)
        activity.roleStateHelper.onHeartBeat(heartBeat)
        activity.attendVideoHelper.updateClients(heartBeat.othersClientInfo.j())
    }

    override fun onGif(gifInfo: GifInfo) {
        Timber.a("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match, so showRewardByType receives "type:3", not just "3".
            activity.gifHelper.showRewardByType(gifInfo.senderId, matcher.group(0))
        } else {
            // A url that does not match gets a toast saying the app version is too old to show the
            // emoji.
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    /**
     * Flag, question, QoS, ready and bad-net callbacks are accepted with empty bodies, so those
     * events cause no UI change here.
     */
    override fun onFlag(flag: Boolean) {

    }

    override fun onFlagPair(flag: Boolean, code: Int) {
        activity.attendVideoHelper.onFlagChanged(code, flag)
    }

    override fun onFlagNamedTimed(flag: Boolean, userName: String, timestamp: Long) {

    }

    override fun onFlagCode(flag: Boolean, code: Int) {

    }

    override fun onFlagDetailTimed(flag: Boolean, from: String, userName: String, timestamp: Long) {

    }

    override fun onCode(code: Int) {
        // The interface's default handling runs first, then attendVideoHelper gets the same code.
        super.onCode(code)
        activity.attendVideoHelper.onCode(code)
    }

    override fun onFlagTimed(flag: Boolean, userName: String, timestamp: Long) {

    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onClientState(state: ClientState) {
        // when is used as an expression, so it must cover every ClientState value; each message
        // starts with "对方" (the other party).
        val msg = when (state) {
            ClientState.Background -> "对方" + "将星辰课堂切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方" + "回到星辰课堂，可以看到画板了！"
            ClientState.AnswerPhone -> "对方" + "接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方" + "的程序崩溃了，请稍等!囧"
        }
        ToastUtil.show(activity.context(), msg)
    }

    override fun onQuestion(question: Question) {
    }

    override fun onMessage(reason: String) {
        activity.alertManager?.onStateResume()
    }

    override fun onCodePairAlt(code: Int, role: Int) {
        // The new role is always applied with the second argument set to true.
        activity.onClientRoleChanged(role, true)
    }
}
