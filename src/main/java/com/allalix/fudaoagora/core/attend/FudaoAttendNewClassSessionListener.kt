/*
 * Receives classroom session callbacks while the user sits in on a class and turns them into
 * actions on the attending activity, such as alerts, dialogs, toasts, a loading dialog, video
 * updates and a board-sync event. Video state and camera state work as a pair through the
 * activity's pendingItems set: onVideoStateChanged fills and empties it, and onCameraStateChanged
 * reads it. Every dialog action that leaves the class calls the activity's leaveFudao. Many
 * callbacks have empty bodies, so those events are dropped here.
 */
package com.allalix.fudaoagora.core.attend

import android.util.Log
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.ClientState
import com.allalix.fudao.classroom.GifInfo
import com.allalix.fudao.classroom.Question
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.fudaoagora.core.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import timber.log.Timber
import java.util.regex.Pattern
import kotlin.math.roundToInt

class FudaoAttendNewClassSessionListener(private val activity: FudaoAttendActivity) : ClassSession.Listener {


    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
    }

    override fun onCameraStateChanged(enabled: Boolean, uid: Int) {
        Log.i("AttendVideoHelper","onOtherEnableCamera enable == ${enabled},uid == ${uid}")
        // Camera changes are passed on only for uids whose video was enabled earlier, so a camera
        // event that arrives before that uid's video-enabled event is dropped.
        if(activity.pendingItems.contains(uid)){
            activity.attendVideoHelper2.updateUserVideo(uid,enabled)
        }
    }

    override fun onVideoStateChanged(enabled: Boolean, uid: Int) {
        Log.i("AttendVideoHelper","onOtherEnableVideo enable == ${enabled},uid == ${uid}")
        // Keeps pendingItems equal to the uids whose last video event was enabled; an enable for a
        // uid already in the set, or a disable for one not in it, changes nothing.
        if(!activity.pendingItems.contains(uid)){
            if(enabled) {
                activity.pendingItems.add(uid)
            }
        } else {
            if(!enabled){
                activity.pendingItems.remove(uid)
            }
        }
    }

    /**
     * Anchored at both ends, so a GIF url matches only when it is exactly "type:" plus one digit;
     * "type:7" matches, while "type:12" or "xtype:7" does not.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.alertHelper2.onHeartBeat(heartBeat)
        // The duration is divided by 60 and rounded to the nearest whole number; for example, 90
        // gives 1.5 and rounds to 2, and 29 gives about 0.48 and rounds to 0.
        val totalTime = (heartBeat.duration / 60.0f).roundToInt()
        // The safe call skips the update when the activity's layout has no view with this id.
        activity.findViewById<TextView>(R.id.totalTimeTv)?.apply {
            text = "持续时长: ${totalTime}分钟"
        }
    }

    override fun onClassFinished() {
        Timber.a("onClassFinished()")
        activity.alertHelper2.onClassFinished()
    }

    override fun onClassEnded() {

    }

    override fun onConnected() {
        Timber.a("onConnected()")
    }

    override fun onRecordingStopped() {
    }

    override fun onRecordError(error: ClassRoomError) {
        activity.alertHelper2.onRecordError(error)
    }


    override fun onClassError(error: ClassRoomError) {
        // Only the listed codes get a reaction; any other code falls into the empty else branch
        // and is ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_BANNED -> activity.onRtmBanned(error)
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> activity.showClassErrorDialog(error)
            ClassRoomErrorCode.RTM_KICKOUT -> activity.showKickoutDialog()
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> activity.toast("旁听异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进")
            // An expired RTC token reuses the token-expiry dialog with an eye-care message, and
            // its action leaves the class the same way onTokenWillExpire's does.
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.classDialogHelper2.showTokenWillExpiredDialog(
                    message = "您保持在课堂时间很久了，注意保护眼睛哦！",
                    actionCallback = OnClassErrorAction(this)
                )
            }
            else -> {
            }
        }
    }

    /**
     * Named function object that holds the listener so the dialog action can reach its private
     * activity and call leaveFudao.
     */
    class OnClassErrorAction(val listener: FudaoAttendNewClassSessionListener) : () -> Unit {
        override fun invoke() {
            listener.activity.leaveFudao()
        }
    }

    override fun onResumed() {

    }

    override fun onMicStateChanged(muted: Boolean) {
    }

    override fun onRemoteStreamChanged(joined: Boolean, userName: String, timestamp: Long) {

    }

    override fun onUserLeft(userName: String, from: String, timestamp: Long) {
    }

    override fun onUserJoined(userName: String, from: String, timestamp: Long) {

    }

    override fun onUserUpdated(userName: String, from: String, timestamp: Long) {
    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.a("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            // group(0) is the whole match, so the type passed on keeps its prefix, for example
            // "type:7" rather than "7".
            val type = matcher.group(0)
            activity.gifHelper2.showTypePraise(gifInfo.senderId, type)
        } else {
            // Any url that is not exactly in the type form, an empty one included, ends here with
            // a toast that the app version is too old to show the emoji.
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    override fun onUserMuted(muted: Boolean, userName: String, timestamp: Long) {

    }

    override fun onClientStateChanged(state: ClientState) {
    }

    override fun onTokenWillExpire() {
        Timber.a("onTokenWillExpire()")
        activity.classDialogHelper2.showTokenWillExpiredDialog(actionCallback = OnTokenWillExpireAction(this))
    }

    class OnTokenWillExpireAction(val listener: FudaoAttendNewClassSessionListener) : () -> Unit {
        override fun invoke() {
            listener.activity.leaveFudao()
        }
    }

    override fun onServerQoS(serverQoS: ServerQoS) {

    }

    override fun onBoardHistoryRestoreStarted() {
        // Both onBoardHistoryRestored and onBoardHistoryRestoreFailed dismiss this dialog, so it
        // closes on either outcome.
        activity.loadingDialog2.show()
    }

    override fun onBoardHistoryRestored() {
        activity.loadingDialog2.dismiss()
        activity.toast("同步完成")
        // The headset tip is shown only after a successful restore, not on failure.
        activity.showHeadsetTip()
    }

    override fun onMessageReceived(reason: String) {

    }

    override fun onFatalError(error: ClassRoomError) {
    }

    override fun onSessionError(error: ClassRoomError) {
    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.a("onDisconnected()")
    }

    override fun onRtcError(error: ClassRoomError) {
        activity.alertHelper2.onRtcError(error)
    }

    override fun onHeartBeatTimeoutLeft() {
        activity.alertHelper2.onHeartBeatTimeoutLeft()
    }

    /**
     * Same leave dialog as onRtmConnectionLost: confirming leaves the class, and the later-exit
     * button runs a no-op object.
     */
    override fun onRtcConnectionLost(error: ClassRoomError) {
        activity.classDialogHelper2.showLeaveDialog(
            title = "提示",
            message = "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
            confirmBtnStr = "退出课堂",
            confirmBtnCallback = OnRtcConnectionLostAction(this@FudaoAttendNewClassSessionListener),
            cancelBtnStr = "稍后退出",
            cancelBtnCallback = OnRtcConnectionLostDismiss)
    }

    class OnRtcConnectionLostAction(val listener: FudaoAttendNewClassSessionListener) : () -> Unit {
        override fun invoke() {
            listener.activity.leaveFudao()
        }
    }

    /**
     * Holds no state, so one shared object serves as the cancel callback.
     */
    object OnRtcConnectionLostDismiss : () -> Unit {
        override fun invoke() {}
    }

    override fun onEndTime() {

    }

    override fun onPageScrolled(offsetX: Int, offsetY: Int) {
    }

    override fun onUnmuted() {

    }

    override fun onMuted() {
        activity.alertHelper2.onMuted()
    }

    override fun onPageChanged(offsetX: Int, offsetY: Int) {
        // Board offsets are not applied here; they are posted on RxBus as a FudaoSyncBoardEvent
        // for any board-sync subscriber.
        RxBus.post(FudaoSyncBoardEvent(offsetX, offsetY))
    }

    override fun onBoardHistoryRestoreFailed() {
        // Failure still dismisses the loading dialog opened when the restore started, and the user
        // stays in the class.
        activity.toast("画板历史内容恢复失败，不影响您旁听")
        activity.loadingDialog2.dismiss()
    }



    override fun onStreamStatusChanged(enabled: Boolean, from: String, userName: String, timestamp: Long) {

    }

    override fun onWarning(warning: ClassroomWarning) {

    }


    override fun onQuestionReceived(question: Question) {

    }

    override fun onRtmConnectionLost(error: ClassRoomError) {
        activity.classDialogHelper2.showLeaveDialog(
            title = "提示",
            message = "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
            confirmBtnStr = "退出课堂",
            confirmBtnCallback = OnRtmConnectionLostAction(this@FudaoAttendNewClassSessionListener),
            cancelBtnStr = "稍后退出",
            cancelBtnCallback = OnRtmConnectionLostDismiss)
    }

    class OnRtmConnectionLostAction(val listener: FudaoAttendNewClassSessionListener) : () -> Unit {
        override fun invoke() {
            listener.activity.leaveFudao()
        }
    }

    object OnRtmConnectionLostDismiss : () -> Unit {
        override fun invoke() {}
    }

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {

    }

    override fun onAudioQualityReport(quality: ClassSession.AudioQuality, userName: String, role: String) {

    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {

    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        activity.alertHelper2.onBroadcasterJoined(state)
        Log.i("AttendVideoHelper","onBroadcasterJoined")
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper2.onBroadcasterLeft(state)
        Log.i("AttendVideoHelper","onBroadcasterLeft")
        // Videos are released and then paused, in that order; pendingItems is not changed here.
        activity.attendVideoHelper2.releaseVideos()
        activity.attendVideoHelper2.pauseVideos()
    }

}
