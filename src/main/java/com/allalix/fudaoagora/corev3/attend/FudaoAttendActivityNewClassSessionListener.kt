/*
 * Turns class-session callbacks into changes on the attend activity: dialogs, toasts, the loading
 * dialog, the time label and the video view. Video state is tracked in the activity's integerList,
 * a set of remote uids whose video is on. onOtherEnableVideo writes that list, onOtherEnableCamera
 * reads it, and onUserVideoMuted calls the two in an order that keeps them in step. The loading
 * dialog is shown on pause and closed on mute or join. Errors go through onClassError to a
 * per-code action, and most other callbacks are left empty.
 */
package com.allalix.fudaoagora.corev3.attend

import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.classroom.GifInfo
import com.allalix.fudao.v3.classroom.Question
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.fudaoagora.corev3.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import java.util.regex.Pattern
import kotlin.math.roundToInt
import timber.log.Timber

/**
 * Keeps no state of its own: integerList, loadingDialog and the helpers are read from the activity
 * each time a callback fires.
 */
class FudaoAttendActivityNewClassSessionListener(private val activity: FudaoAttendActivity) : ClassSession.Listener {

    // Gif messages carry their reward type as "type:N" with a single digit
    val typePattern: Pattern = "^type:([1-9]|0)$".toPattern()

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.alertHelper.onMembersUpdated(heartBeat)
        // Rounds to the nearest whole minute, so 89 gives 1.48 and shows 1, and 150 gives 2.5 and
        // shows 3.
        val totalMinute = (heartBeat.duration / 60f).roundToInt()
        // If the layout has no totalTimeTv, the label update is skipped without an error.
        activity.findViewById<TextView>(R.id.totalTimeTv)?.let {
            it.text = "持续时长: ${totalMinute}分钟"
        }
    }

    fun onClassFinished() {
        Timber.d("onClassFinished()")
        activity.alertHelper.showClassEnding()
    }

    override fun onClosed() {
    }

    override fun onReady() {
    }

    override fun onStarted() {
    }

    override fun onUnmuted() {

    }

    override fun onMuted() {
        // Closes the loading dialog that onPaused opened; onJoined closes it as well.
        activity.loadingDialog.dialog.dismiss()
        ToastUtil.showShortToast(activity, "同步完成")
        activity.showHeadsetTip()
    }

    override fun onProgress(current: Int, total: Int) {
    }

    override fun onRangeChanged(current: Int, total: Int) {
        // Passes the current and total board range on through RxBus, so this listener does not
        // touch the board itself.
        RxBus.post(
                FudaoSyncBoardEvent(
                        current, total
                )
        )
    }

    override fun onPaused() {
        activity.loadingDialog.show()
    }

    override fun onJoined() {
        // On this path the board history was not restored, but attending goes on, so the loading
        // dialog is closed anyway.
        ToastUtil.showShortToast(activity, "画板历史内容恢复失败，不影响您旁听")
        activity.loadingDialog.dialog.dismiss()
    }

    override fun onRecovered() {
        activity.alertHelper.showClassResumed()
    }

    override fun onReconnecting() {
    }

    override fun onWarning(warning: ClassroomWarning) {
    }

    override fun onWarningError(error: ClassRoomError) {
    }

    override fun onError(error: ClassRoomError) {
        onClassError(error)
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    fun onOtherEnableCamera(enable: Boolean, uid: Int) {
        val message = "onOtherEnableCamera enable == $enable,uid == $uid"
        // A camera change for a uid that is not in integerList is dropped, so video only follows
        // uids that onOtherEnableVideo has added.
        if (uid in activity.integerList) {
            activity.attendVideoHelper.setUserVideo(uid, enable)
        }
    }

    fun onOtherEnableVideo(enable: Boolean, uid: Int) {
        val message = "onOtherEnableVideo enable == $enable,uid == $uid"
        // Adds a uid only when it is absent and enabled, and removes it only when it is present
        // and disabled, so the list never holds the same uid twice.
        if (uid !in activity.integerList) {
            if (enable) {
                activity.integerList.add(uid)
            }
        } else {
            if (!enable) {
                activity.integerList.remove(uid)
            }
        }
    }

    override fun onCloseError(error: ClassRoomError) {
        activity.alertHelper.showAbnormalError(error)
    }

    override fun onStartError(error: ClassRoomError) {
    }

    override fun onEnabledChanged(enable: Boolean) {
    }

    override fun onTimedEvent(userName: String, from: String, time: Long) {
    }

    override fun onTimedDetail(enable: Boolean, from: String, userName: String, time: Long) {
    }

    override fun onRtcConnectionLost(error: ClassRoomError) {
        // The second button does nothing, so choosing it only closes the dialog and the user stays
        // in class. The code and reason are joined with no separator.
        activity.classDialogHelper.showLeaveDialog(
                "提示", "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                { }
        )
    }

    override fun onRtmDisconnected(error: ClassRoomError) {
        // Shows the same leave dialog as an RTC connection loss.
        activity.classDialogHelper.showLeaveDialog(
                "提示", "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                { }
        )
    }

    override fun onDisconnected() {
        Timber.d("onDisconnected()")
    }

    fun onClassError(error: ClassRoomError) {
        // Any code not listed here is ignored without any message.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickout()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onRtmBanned(error)
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, ClassRoomErrorCode.GET_RTM_MEMBER_ERROR, ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.showClassErrorDialog(error)
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                ToastUtil.showShortToast(
                        activity,
                        "旁听异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进"
                )
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                // Only a leave action is passed in, so this dialog's action ends with leaveFudao.
                activity.classDialogHelper.showTokenWillExpiredDialog(
                        content = "您保持在课堂时间很久了，注意保护眼睛哦！"
                ) { activity.leaveFudao() }
            }
            else -> {
            }
        }
    }

    override fun onClientState(state: ClientState) {
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onTimedFlag(enable: Boolean, userName: String, time: Long) {
    }

    override fun onFlagLevel(enable: Boolean, level: Int) {
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        // The url, not the text, must be exactly "type:" followed by one digit, e.g. "type:7". A
        // longer url, or one with two digits, fails to match and shows the version toast.
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match, so the helper gets "type:7" and not just "7".
            activity.gifHelper.showRewardOfType(gifInfo.senderId, matcher.group(0))
        } else {
            ToastUtil.showShortToast(activity, "当前版本太低，无法显示表情")
        }
    }

    override fun onTimedToggle(enable: Boolean, userName: String, time: Long) {
    }

    override fun onNotice(reason: String) {
    }

    override fun onTimedNotice(userName: String, from: String, time: Long) {
    }

    override fun onQuestionReceived(question: Question) {
    }

    override fun onTimedSignal(userName: String, from: String, time: Long) {
    }

    override fun onMessage(level: Int, reason: String) {
        // Raw session messages reach the user only in debug mode; otherwise they are dropped.
        if (GlobalConfig.instance.isDebugMode) {
            ToastUtil.showShortToast(activity, "$level $reason")
        }
    }

    override fun onBroadcasterJoin(state: ClassSession.BroadcasterJoinState) {
        activity.alertHelper.onJoinState(state)
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onLeftState(state)
        // Emptying the list means later camera events for the departed uids are ignored until
        // their video is enabled again.
        activity.integerList.clear()
        activity.attendVideoHelper.closeVideo()
    }

    fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.classDialogHelper.showTokenWillExpiredDialog { activity.leaveFudao() }
    }

    override fun onLeft() {

    }

    override fun onConnected() {
        Timber.d("onConnected()")
    }

    // The rest of the SDK's listener: the attend screen acts on none of these but a video switch
    // and a failed member query.
    override fun onUserVideoMuted(muted: Boolean, uid: Int) {
        // Order matters. On mute, the camera is turned off while the uid is still in the list, so
        // setUserVideo runs before the removal. On unmute, the uid is added first, so the
        // camera-on call passes the list check.
        if (muted) onOtherEnableCamera(false, uid)
        onOtherEnableVideo(!muted, uid)
        if (!muted) onOtherEnableCamera(true, uid)
    }

    override fun onQueryMembersFailed(code: Int, message: String) {
        // Hands the raw code and message to the activity, which shows QueryUserErrorDialogConfig's
        // notice.
        activity.showQueryUserErrorDialog(code, message)
    }

    override fun onStopped() {}
    override fun onStopError(code: ClassRoomError) {}
    override fun onPauseError(code: ClassRoomError) {}
    override fun onReconnectError(code: ClassRoomError) {}
    override fun onFatalError(code: ClassRoomError) {}
    override fun onFlagChanged(flag: Int, enabled: Boolean) {}
    override fun onFlagCode(close: Boolean, code: Int) {}
    override fun onSyncCompleted() {}
    override fun onMemberJoinRoom() {}
    override fun onRemoteUserJoined() {}
    override fun onRtmConnected() {}
    override fun onRtcJoined() {}
    override fun onRtcLeft() {}
    override fun onRtcConnected() {}
    override fun onRtcDisconnected(error: ClassRoomError) {}
    override fun onRtcBadNetTimeout(error: ClassRoomError) {}
    override fun onRtmBadNetTimeout(error: ClassRoomError) {}
    override fun onSelfBadNet(error: ClassRoomError) {}
    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {}
    override fun onUserJoined(uid: Int, isBroadcaster: Boolean) {}
    override fun onUserQuit(uid: Int) {}
    override fun onUserLeft(userName: String) {}
    override fun onUserAudioMuted(muted: Boolean, uid: Int) {}
    override fun onMembersInChannel() {}
    override fun onRtcJoinSucceeded(rejoined: Boolean) {}
    override fun onHeartBeatTimeout() {}
    override fun onObserverLeftRtc() {}
}
