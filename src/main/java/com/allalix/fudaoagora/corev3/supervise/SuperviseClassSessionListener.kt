/*
 * Turns ClassSession callbacks into actions on SuperviseActivity's helpers. Connection and error
 * events go to alertHelper, classAlertManager and dialogs, and sync events drive syncDialogHelper.
 * Each heartbeat fans out to the info, alert, role and video helpers, and mic-up signals show,
 * dismiss or act on the invitation. Apart from the gif pattern, all state is read from and written
 * to the activity. Calls on the nullable classAlertManager and infoTool are skipped while they are
 * null, and many callbacks are left empty.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.ClassroomWarningCode
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClassSession.AudioQuality
import com.allalix.fudao.v3.classroom.ClassSession.BroadcasterBadNetState
import com.allalix.fudao.v3.classroom.ClassSession.BroadcasterJoinState
import com.allalix.fudao.v3.classroom.ClassSession.BroadcasterLeftState
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.fudaoagora.corev3.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev3.fudao.FudaoSyncBoardEvent
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus

import java.util.regex.Pattern

import org.jetbrains.anko.toast

import timber.log.Timber

class SuperviseClassSessionListener(private val activity: SuperviseActivity) : ClassSession.Listener {
    /**
     * Matches only "type:" followed by exactly one digit with nothing around it: "type:7" matches,
     * while "type:12" and "xtype:7" do not.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    /**
     * Treated as a failed sync. syncDialogHelper is told the sync failed, which ends the state
     * onPaused started.
     */
    override fun onMuted() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.onSyncFailed()
    }

    /**
     * This is not an override, so the session never calls it through the listener interface. On
     * confirm it asks the session to refresh its token and reports through updateTokenCallback.
     */
    fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.dialogHelper.showTokenWillExpiredDialog(onConfirm = { activity.classSession.refreshToken(activity.updateTokenCallback) })
    }

    override fun onRecovered() {
        activity.alertHelper.showClassRecovered()
    }

    override fun onReconnecting() {
        activity.classAlertManager?.stopLesson()
    }

    /**
     * Only RTC video warnings give feedback: a toast built from the code's message and reason,
     * saying audio class continues. All other warnings are dropped.
     */
    override fun onWarning(warning: ClassroomWarning) {
        when (warning.code) {
            ClassroomWarningCode.RTC_VIDEO_WARNING -> ToastUtil.showShortToast(activity, "视频开启失败(${warning.code.msg}${warning.reason})，不影响音频上课哦")
            else -> {
            }
        }
    }

    override fun onWarningError(error: ClassRoomError) {
        activity.classAlertManager?.onRoomError(error)
    }

    /**
     * RTM losses count as the primary network error and RTC losses as the secondary. The connected
     * callbacks below refresh the matching warning.
     */
    override fun onRtmDisconnected(error: ClassRoomError) {
        activity.alertHelper.onPrimaryNetworkError(error)
    }

    override fun onRtcDisconnected(error: ClassRoomError) {
        activity.alertHelper.onSecondaryNetworkError(error)
    }

    override fun onRtmConnected() {
        activity.alertHelper.refreshPrimaryNetworkWarning()
    }

    override fun onRtcConnected() {
        activity.alertHelper.refreshSecondaryNetworkWarning()
    }

    override fun onReconnectError(error: ClassRoomError) {
        activity.alertHelper.showMonitorError(error)
    }

    override fun onConnected() {
        Timber.d("onConnected()")
        activity.classAlertManager?.notifyConnected()
    }

    override fun onFatalError(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.classAlertManager?.onStateError(error)
    }

    /**
     * The already-present and newly-joined cases both start the lesson, but only a new join also
     * records the current time in infoTool.
     */
    override fun onMembersInChannel() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.classAlertManager?.startLesson()
    }

    override fun onMemberJoinRoom() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        activity.infoTool?.onStartTime(System.currentTimeMillis())
        activity.classAlertManager?.startLesson()
    }

    override fun onLeft() {
        Timber.d("onClassFinished()")
        activity.alertHelper.showClassFinishedDialog()
    }

    override fun onBroadcasterJoin(state: BroadcasterJoinState) {
        activity.alertHelper.onBroadcasterJoined(state)
    }

    override fun onBroadcasterLeft(state: BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(state)
    }

    override fun onBroadcasterBadNet(state: BroadcasterBadNetState) {
    }

    /**
     * Marks the sync as started. onMuted or onSyncCompleted later reports it as failed or
     * succeeded.
     */
    override fun onPaused() {
        activity.syncDialogHelper.onSyncStarted()
    }

    override fun onDisconnected() {
        activity.classAlertManager?.resumeLesson()
    }

    override fun onNotice(reason: String) {
        activity.classAlertManager?.pauseLesson()
    }

    /**
     * RTC and RTM bad-network timeouts share the same dialog.
     */
    override fun onRtcBadNetTimeout(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRtmBadNetTimeout(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRtcJoined() {
        activity.showHeadsetTip()
    }

    override fun onSyncCompleted() {
        // Ends the sync before reporting completion. The board is then refreshed so the synced
        // content is drawn.
        activity.syncDialogHelper.onSyncSucceeded()
        ToastUtil.showShortToast(activity, "同步完成")
        activity.onSyncFinished()
    }

    override fun onEnabledChanged(enabled: Boolean) {
    }

    override fun onFlagChanged(state: Int, flag: Boolean) {
    }

    override fun onFlagCode(enabled: Boolean, code: Int) {
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)

        // find() on this anchored pattern needs the whole url to match. group(0) is the full
        // match, so url "type:3" passes "type:3" to the helper. Any other url shows a toast saying
        // the version is too old.
        if (matcher.find()) {
            activity.gifHelper.showRewardOfType(gifInfo.senderId, matcher.group(0))
        } else {
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    override fun onFlagLevel(flag: Boolean, level: Int) {
    }

    override fun onServerQoS(serverQoS: ServerQoS) {

    }

    /**
     * The heartbeat is stored on the activity before any helper runs, so helpers that read
     * activity.heartBeat get this one. ClassSessionHolder is told the class ended only when
     * businessMcStatus is 1, and false is passed for any other value.
     */
    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.heartBeat = heartBeat
        ClassSessionHolder.setClassEnded(heartBeat.businessMcStatus == 1)
        // infoTool receives the whole heartbeat first and then its duration as a time tick. Both
        // calls are skipped while infoTool is null.
        activity.infoTool?.apply {
            this.onHeartBeat(heartBeat)
            this.onRoomTimeTick(heartBeat.duration)
        }
        // The same duration feeds both the room clock and classDuration, so the two stay equal
        // after each tick.
        activity.classDuration = heartBeat.duration
        activity.classAlertManager?.onHeartBeat(heartBeat)

        activity.alertHelper.onHeartBeatResp(heartBeat)
        activity.roleStateHelper.onHeartBeat(heartBeat)
        // othersClientInfo is copied into a List before it is handed to videoHelper.
        activity.videoHelper.updateMemberNames(heartBeat.othersClientInfo.toList())
    }

    override fun onMessage(code: Int, reason: String) {
        // The dialog appears only in debug mode; otherwise the code and reason are discarded.
        if (GlobalConfig.isDebugMode) {
            activity.showQueryUserErrorDialog(code, reason)
        }
    }

    override fun onQuestionReceived(question: Question) {
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        // oldRole is ignored. The new role is applied with the flag set to true.
        activity.onClientRoleChanged(newRole, true)
    }

    override fun onAudioQuality(quality: AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // Role twelve is checked before role eleven, so a user with both gets "planner" and a user
        // with neither gets "unknow". The flag is true only for AudioQuality.Bad.
        val role = if (activity.userInfoCache.isRoleTwelve) {
            "planner"
        } else {
            if (activity.userInfoCache.isRoleEleven) "consultant" else "unknow"
        }
        activity.infoTool?.showMessage(role, quality == AudioQuality.Bad)
    }

    override fun onAudioQualityDetail(quality: AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // Uses the role string supplied with the remote report instead of the local cache.
        // userName is not used.
        activity.infoTool?.showMessage(role, quality == AudioQuality.Bad)
    }

    override fun onClientState(state: ClientState) {
        // This when has no else, so it must cover every ClientState. A new state added to
        // ClientState stops this from compiling until it gets a message.
        val message = when (state) {
            ClientState.Background -> "对方将学习助手切到后台，不能看到你写的内容了！"
            ClientState.Foreground -> "对方回到学习助手，可以看到画板了！"
            ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
        }
        ToastUtil.showShortToast(activity, message)
    }

    override fun onRangeChanged(current: Int, total: Int) {
        // Board sync progress is posted on RxBus so subscribers receive the current and total
        // counts.
        RxBus.post(FudaoSyncBoardEvent(current, total))
    }

    override fun onTimedNotice(userName: String, from: String, timedType: Long) {
        // A null token removes every pending callback and message on parentHandler. The local role
        // then drops to audience.
        activity.parentHandler.removeCallbacksAndMessages(null)
        activity.classSession.mapRole(ClientRole.AUDIENCE)
    }

    override fun onTimedSignal(userName: String, from: String, timedType: Long) {
        // Dismisses the invitation dialog if one is showing and tells the user the teacher
        // cancelled the invitation.
        activity.alertDialog?.dismiss()
        activity.toast("老师已取消连麦邀请")
    }

    override fun onTimedEvent(userName: String, from: String, timedType: Long) {
        activity.showMicUpDialog(userName, from)
    }

    override fun onTimedDetail(enabled: Boolean, from: String, userName: String, timedType: Long) {
    }

    override fun onTimedFlag(enabled: Boolean, userName: String, timedType: Long) {
    }

    override fun onTimedToggle(enabled: Boolean, userName: String, timedType: Long) {
    }

    override fun onCloseError(error: ClassRoomError) {
    }

    override fun onJoined() {
    }

    override fun onUnmuted() {
    }

    override fun onStarted() {
    }

    override fun onStopped() {
    }

    override fun onStartError(error: ClassRoomError) {
    }

    override fun onPauseError(error: ClassRoomError) {
    }

    override fun onStopError(error: ClassRoomError) {
    }

    override fun onReady() {
    }

    override fun onProgress(current: Int, total: Int) {
    }

    override fun onClosed() {
    }

    /**
     * Every handled code except token expiry shows its own notice and then calls handleClassError.
     * Unlisted codes are ignored.
     */
    override fun onError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            // Join and audio failures show the class error dialog.
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_JOIN_FAIL,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
                activity.handleClassError()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                ToastUtil.showShortToast(activity, "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂")
                activity.handleClassError()
            }
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickedOut()
                activity.handleClassError()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.handleClassError()
            }
            ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR -> {
                // A heartbeat error counts as a server-side failure while the device still has a
                // connection, and as network loss otherwise.
                if (NetworkUtils.isConnected(activity)) {
                    activity.onHeartBeatError()
                } else {
                    activity.onNetworkLost()
                }
                activity.handleClassError()
            }
            // Token expiry does not end the class. The user's confirm asks the session to refresh
            // its token.
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.dialogHelper.showTokenWillExpiredDialog(content = "您保持在课堂时间很久了，注意保护眼睛哦！", onConfirm = { activity.classSession.refreshToken(activity.updateTokenCallback) })
            }
            else -> {
            }
        }
    }
}
