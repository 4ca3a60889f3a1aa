/*
 * Forwards ClassSession events to SuperviseActivity. Each callback either does nothing or hands
 * the event to one of the activity's helpers, dialogs or toasts. Errors are sorted by code into
 * kick-out, ban, heartbeat, join, connection and token handling, and most of these branches also
 * upload the Agora log. Heartbeat responses are the main path that changes shared state: they
 * write the last response and the class duration onto the activity, then pass the data on to the
 * info, alert, role and video helpers. Board page changes leave through RxBus as a
 * FudaoSyncBoardEvent instead of going through the activity.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode.CLASS_ROOM_HEART_BEAT_ERROR
import com.allalix.fudao.ClassRoomErrorCode.GET_RTM_MEMBER_ERROR
import com.allalix.fudao.ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR
import com.allalix.fudao.ClassRoomErrorCode.RTC_AUDIO_ERROR
import com.allalix.fudao.ClassRoomErrorCode.RTC_JOIN_FAIL
import com.allalix.fudao.ClassRoomErrorCode.RTC_TOKEN_EXPIRED
import com.allalix.fudao.ClassRoomErrorCode.RTM_BANNED
import com.allalix.fudao.ClassRoomErrorCode.RTM_CONNECTION_ERROR
import com.allalix.fudao.ClassRoomErrorCode.RTM_KICKOUT
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.ClassroomWarningCode.RTC_VIDEO_WARNING
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.ClientState
import com.allalix.fudao.classroom.GifInfo
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.core.fudao.ClassSessionHolder
import com.allalix.fudaoagora.core.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import timber.log.Timber
import java.util.regex.Pattern

internal class NewClassSessionListener(val activity: SuperviseActivity) : ClassSession.Listener {

    /**
     * Dismisses the mic dialog if one is open and tells the user that the teacher withdrew the
     * mic-up invitation; the arguments are not used.
     */
    override fun onUserLeft(userName: String, from: String, time: Long) {
        activity.micDialog?.dismiss()
        activity.toast("老师已取消连麦邀请")
    }

    override fun onFatalError(error: ClassRoomError) {

    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
        Timber.d("FudaoActivity onLocalAudioQuality quality == $quality")
        // The role label comes from the cached user info. Planner is checked first, so a user who
        // matches both checks is reported as planner, and anyone else as unknow.
        val userRole = when {
            activity.userInfoCache.isPlanner() -> "planner"
            activity.userInfoCache.isConsultant() -> "consultant"
            else -> "unknow"
        }
        // Only AudioQuality.Bad passes true to the info tool; every other quality passes false.
        activity.infoTool?.onStateChanged(userRole, quality == ClassSession.AudioQuality.Bad)
    }


    override fun onError(error: ClassRoomError) {
        // This when is a statement, so any error code not listed below falls through with no
        // handling at all.
        when (error.classRoomErrorCode) {
            RTM_KICKOUT -> {
                activity.onKickout()
                activity.uploadAgoraLog()
            }
            RTM_BANNED -> {
                activity.onRtmBanned(error)
                activity.uploadAgoraLog()
            }
            CLASS_ROOM_HEART_BEAT_ERROR -> {
                // A heartbeat failure shows a different dialog depending on whether the device has
                // a network, so the dialog matches the likely cause.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.showHeartErrorDialog()
                } else {
                    activity.showNetworkDisconnectedDialog()
                }
                activity.uploadAgoraLog()
            }
            JOIN_RTM_CHANNEL_ERROR, GET_RTM_MEMBER_ERROR,
            RTC_JOIN_FAIL, RTC_AUDIO_ERROR -> {
                // Join, member lookup and RTC audio failures all share one generic class error
                // dialog.
                activity.showClassErrorDialog(error)
                activity.uploadAgoraLog()
            }
            RTM_CONNECTION_ERROR -> {
                ToastUtil.show(activity, "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂")
                activity.uploadAgoraLog()
            }
            // Unlike the other branches, token expiry uploads no log; the dialog's callback closes
            // the activity.
            RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper.showTokenWillExpiredDialog(
                        content = "您保持在课堂时间很久了，注意保护眼睛哦！") {
                    activity.finish()
                }
            }
        }
    }

    override fun onWarning(warning: ClassroomWarning) {
        // Only the video warning is handled, with a toast saying audio lessons still work; other
        // warning codes are ignored.
        when (warning.code) {
            RTC_VIDEO_WARNING -> {
                ToastUtil.show(activity, "视频开启失败(${warning.code.code}${warning.reason})，不影响音频上课哦")
            }
        }
    }

    override fun onBroadcasterBadNet(broadcasterBadNetState: ClassSession.BroadcasterBadNetState) {
    }

    override fun onQuestionReceived(question: Question) {
    }

    override fun onRemoteStreamChanged(enabled: Boolean, userName: String, time: Long) {
    }

    override fun onUserKicked(userName: String, from: String, time: Long) {
        // Passing null removes every pending callback and message on the parent handler. The video
        // state is then reset and the client asks for the audience role.
        activity.parentHandler.removeCallbacksAndMessages(null)
        activity.attendVideoHelper.reset()
        activity.classSession.getClientRoleCode(ClientRole.AUDIENCE)
    }

    override fun onClassStarted() {
        Timber.d("onClassFinished()")
        activity.alertHelper.onClassStarted()
    }

    override fun onRecordingStarted() {
        Timber.d("onConnected()")
        activity.alertHelper.onConnected()
    }

    override fun onRecordingStopped() {

    }

    override fun onRecoverableError(error: ClassRoomError) {
        Timber.d("onDisconnected()")
        activity.alertHelper.onDisconnected(error)
    }

    override fun onReconnecting() {
        Timber.d("onSyncError()")
        activity.syncDialogHelper.showError()
    }

    override fun onUserJoined(userName: String, from: String, time: Long) {
        activity.showMicUpDialog(userName, from)
    }

    override fun onCameraStateChanged(enabled: Boolean, state: Int) {
        activity.attendVideoHelper.onCameraStateChanged(state, enabled)
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onMicStateChanged(enabled: Boolean) {
    }

    override fun onHeartBeatTimeout() {
        Timber.d("onTokenWillExpire()")
        // This is the same expiry dialog as in RTC_TOKEN_EXPIRED but with its default content;
        // confirming finishes the activity.
        activity.classDialogHelper.showTokenWillExpiredDialog {
            activity.finish()
        }
    }

    override fun onStateChanged(state: Int) {
        // The interface's default handling runs before the video helper sees the new state.
        super.onStateChanged(state)
        activity.attendVideoHelper.onStateChanged(state)
    }


    override fun onRemoteAudioQuality(quality: ClassSession.AudioQuality, userName: String, role: String) {
        Timber.d("FudaoActivity onRemoteAudioQuality quality == $quality")
        // Unlike onAudioQuality, the role label here comes from the event itself.
        activity.infoTool?.onStateChanged(role, quality == ClassSession.AudioQuality.Bad)
    }

    override fun onVideoStateChanged(enabled: Boolean, state: Int) {
    }

    override fun onUserMuted(enabled: Boolean, userName: String, time: Long) {
    }

    override fun onMuted() {
        activity.alertHelper.onMuted()
    }

    override fun onUnmuted() {
        activity.attendVideoHelper.onUnmuted()
    }

    override fun onStreamStatusChanged(enabled: Boolean, from: String, userName: String, time: Long) {

    }

    override fun onPaused() {
        activity.alertHelper.onPaused()
    }

    // Gif urls carry the reward type as "type:<digit>"
    val pattern: Pattern = Pattern.compile("^type:([1-9]|0)$")
    /**
     * The pattern is anchored at both ends, so "type:7" matches. "type:12" or "gif type:7" does
     * not match and falls to the toast telling the user their version is too old to show the
     * emoji.
     */
    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = pattern.matcher(gifInfo.url)
        if (matcher.find()) {
            activity.gifHelper.showRewardByType(gifInfo.senderId, matcher.group(0))
        } else {
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    override fun onClientStateChanged(clientState: ClientState) {
        // The message depends on the peer's client state: back in the foreground, moved to the
        // background, on a phone call, or crashed.
        val message = when (clientState) {
            ClientState.Foreground -> "对方回到好分数辅导，可以看到画板了！"
            ClientState.Background -> "对方将好分数辅导切到后台，不能看到你写的内容了！"
            ClientState.AnswerPhone -> "对方接到了一个紧急电话，请稍等片刻!"
            ClientState.ProgramCrash -> "对方的程序崩溃了，请稍等!囧"
        }
        ToastUtil.show(activity.context(), message)
    }

    override fun onMessageReceived(reason: String) {
        activity.alertManager?.stopClass()
    }

    override fun onOtherAlreadyInRoom() {
        Timber.d("JoinRoomNotify  onOtherAlreadyInRoom")
        activity.alertManager?.startClass()
    }

    override fun onOtherJoinRoom() {
        Timber.d("JoinRoomNotify  onOtherJoinRoom")
        // The current wall-clock time is sent to the info tool before the class start is
        // announced; onOtherAlreadyInRoom skips this step.
        activity.infoTool?.onDurationChanged(System.currentTimeMillis())
        activity.alertManager?.startClass()
    }

    override fun onAuthError(error: ClassRoomError) {
        activity.alertManager?.onRoomError(error)
    }

    override fun onRtcError(error: ClassRoomError) {
        activity.alertHelper.onRtcError(error)
    }

    override fun onNetworkError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onWhiteboardError(error: ClassRoomError) {
        activity.showBadNetErrorDialog(error)
    }

    override fun onRecordError(error: ClassRoomError) {
        activity.alertHelper.onRecordError(error)
    }

    override fun onResumed() {
        activity.alertManager?.onClassResumed()
    }

    override fun onBroadcasterJoined(broadcasterJoinState: ClassSession.BroadcasterJoinState) {
        activity.alertHelper.onBroadcasterJoined(broadcasterJoinState)
    }

    override fun onBroadcasterLeft(broadcasterLeftState: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(broadcasterLeftState)
    }

    override fun onSyncStarted() {
        activity.syncDialogHelper.show()
    }

    override fun onPageChanged(index: Int, pageCount: Int) {
        // Page index and count go out on RxBus, so board listeners update without needing a
        // reference to this activity.
        RxBus.post(FudaoSyncBoardEvent(index, pageCount))
    }

    override fun onSyncCompleted() {
        activity.syncDialogHelper.dismiss()
        ToastUtil.show(activity, "同步完成")
        activity.showHeadsetTip()
        activity.fudaoView.getExitFudaoTool().hide()
    }

    override fun onPageScrolled(position: Int, positionOffsetPixels: Int) {
        // The pixel offset is passed as the first argument of onClientRoleChanged together with a
        // fixed true; the position is not used.
        activity.onClientRoleChanged(positionOffsetPixels, true)
    }

    override fun onHeartBeat(resp: RoomHeartBeatResp) {
        // Stored first, so any later read of the activity's last response sees this heartbeat.
        activity.lastHeartBeatResp = resp
        // The camera is enabled only when businessMcStatus is exactly 1. A value of 0, 2 or
        // anything else disables it again on every beat.
        if (resp.businessMcStatus == 1) {
            ClassSessionHolder.instance.setCameraEnabled(true)
        } else {
            ClassSessionHolder.instance.setCameraEnabled(false)
        }
        activity.infoTool?.onHeartBeat(resp)
        // The response duration both refreshes the displayed time and overwrites the activity's
        // classDuration.
        activity.infoTool?.onTimeUpdate(resp.duration)
        activity.classDuration = resp.duration
        activity.alertManager?.handleHeartBeat(resp)
        activity.roleStateHelper.onHeartBeat(resp)
        // othersClientInfo is turned into a List before the video helper updates its members.
        activity.attendVideoHelper.updateMembers(resp.othersClientInfo.toList())
    }
}
