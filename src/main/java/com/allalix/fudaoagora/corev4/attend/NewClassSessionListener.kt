package com.allalix.fudaoagora.corev4.attend

import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.GifInfo
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import timber.log.Timber
import java.util.regex.Pattern
import kotlin.math.roundToInt

/**
 * Receives class session events for the attend screen; callbacks with empty bodies deliberately
 * ignore their event.
 */
class NewClassSessionListener(private val activity: FudaoAttendActivity) :
        ClassSession.Listener {

    // Matches gif urls of the form "type:N" with a single digit N
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {

    }

    override fun onAudioQualityDetail(
            quality: ClassSession.AudioQuality, userName: String, role: String
    ) {

    }

    override fun onBroadcasterBadNet(state: ClassSession.BroadcasterBadNetState) {

    }

    override fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        activity.statusHelper().onBroadcasterJoined(state)
    }

    /**
     * Clears the video view before hiding it, so no stale frame remains when a broadcaster joins
     * again.
     */
    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        activity.statusHelper().onBroadcasterLeft(state)
        activity.videoHelper().clear()
        activity.videoHelper().hide()
    }

    override fun onClassFinished() {
        Timber.d("onClassFinished()")
        activity.statusHelper().onClassFinished()
    }

    override fun onClientState(state: ClientState) {

    }

    override fun onConnected() {
        Timber.d("onConnected()")
    }

    override fun onConnectionLost() {

    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
    }

    /**
     * The confirm action holds this listener rather than the activity directly.
     */
    override fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.dialogHelper().showTokenWillExpiredDialog(
                onConfirm = TokenWillExpireAction(this)
        )
    }

    /**
     * Dismisses the loading dialog shown in onStarted so a failed restore doesn't leave the screen
     * blocked; the toast says the user can still listen in.
     */
    override fun onBoardHistoryRestoreFailed() {
        activity.toast("画板历史内容恢复失败，不影响您旁听")
        activity.getLoadingDialog().dismiss()
    }

    override fun onEnabledChanged(enabled: Boolean) {

    }

    override fun onFlagDetailTimed(enabled: Boolean, from: String, userName: String, timestamp: Long) {

    }

    override fun onFlagTimed(enabled: Boolean, userName: String, timestamp: Long) {

    }

    override fun onOtherEnableVideo(enable: Boolean, uid: Int) {
        val s = "onOtherEnableVideo enable == $enable,uid == $uid"
        // Keeps each uid in the list at most once: added only on enable if absent, removed only on
        // disable if present.
        if (activity.videoEnabledUids.contains(uid).not()) {
            if (enable)
                activity.videoEnabledUids.add(uid)
        } else {
            if (enable.not())
                activity.videoEnabledUids.remove(uid)
        }
    }

    override fun onFlagTimedMessage(enabled: Boolean, userName: String, timestamp: Long) {

    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.statusHelper().onHeartBeat(heartBeat)
        // Rounds duration divided by 60 to the nearest whole number, e.g. 150 gives 2.5, which
        // shows as 3, and 89 shows as 1.
        val y = (heartBeat.duration.toFloat() / 60.0f).roundToInt()
        // Safe-call skips the update when the layout has no total time view.
        activity.findViewById<TextView>(R.id.totalTimeTv)?.let {
            it.text = "持续时长: $y" + "分钟"
        }
    }

    override fun onMessageReceived(code: Int, reason: String) {
        // Error dialogs for these messages appear only in debug builds; otherwise the message is
        // dropped.
        if (GlobalConfig.isDebugMode())
            activity.showQueryUserErrorDialog(code, reason)
    }

    /**
     * Marks the end of board sync: closes the loading dialog opened in onStarted, then tells the
     * activity the board is synced.
     */
    override fun onMuted() {
        activity.getLoadingDialog().dismiss()
        activity.toast("同步完成")
        activity.onBoardSynced()
    }

    override fun onNotice(reason: String) {

    }

    override fun onFatalError(error: ClassRoomError) {
        activity.statusHelper().onFatalError(error)
    }

    override fun onProgress(current: Int, total: Int) {

    }

    override fun onPaused() {

    }

    override fun onQuestionReceived(question: Question) {

    }

    /**
     * Forwards the range over RxBus instead of calling the activity, so any subscriber can redraw
     * it.
     */
    override fun onRangeChanged(start: Int, end: Int) {
        RxBus.publish(FudaoSyncBoardEvent(start, end))
    }

    override fun onReady() {
        activity.statusHelper().onReady()
    }

    override fun onRecovered() {

    }

    override fun onResumed() {

    }

    override fun onReceiveGif(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.urlRaw}, text == ${gifInfo.textRaw}")
        // The pattern is anchored, so the whole url must be "type:" plus one digit; anything else
        // is treated as an unsupported gif.
        val matcher = typePattern.matcher(gifInfo.urlRaw)
        if (matcher.find()) {
            // Passes group(0), the full match including the "type:" prefix, not just the digit.
            activity.gifHelper().showRewardFromType(
                    gifInfo.senderIdRaw, matcher.group(0)
            )
        } else {
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    /**
     * Both connection-loss callbacks show the same dialog and differ only in the leave and later
     * actions.
     */
    override fun onRtmConnectionLost(error: ClassRoomError) {
        activity.dialogHelper().showLeaveDialogWithExtra(
                "提示",
                "网络异常，连接中断(${error.classRoomErrorCode.code.toString()
                        + error.reason})",
                "退出课堂",
                RtmLostLeaveAction(this),
                "稍后退出",
                RtmLostLaterAction
        )
    }

    override fun onRtcConnectionLost(error: ClassRoomError) {
        activity.dialogHelper().showLeaveDialogWithExtra(
                "提示",
                "网络异常，连接中断(${error.classRoomErrorCode.code.toString()
                        + error.reason})",
                "退出课堂",
                RtcLostLeaveAction(this),
                "稍后退出",
                RtcLostLaterAction
        )
    }

    override fun onRetriableError(error: ClassRoomError) {
        activity.statusHelper().onRetriableError(error)
    }

    override fun onError(error: ClassRoomError) {

    }

    override fun onOtherError(error: ClassRoomError) {

    }

    override fun onWarning(warning: ClassroomWarning) {

    }

    override fun onServerQoS(serverQoS: ServerQoS) {

    }

    override fun onStarted() {
        activity.loadingDialog.show()
    }

    override fun onStatusToggled(id: Int, enabled: Boolean) {

    }

    override fun onStopped() {
        activity.statusHelper().onStopped()
    }

    override fun onTimedDetail(userName: String, from: String, timestamp: Long) {

    }

    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {

    }

    override fun onTimedUpdate(userName: String, from: String, timestamp: Long) {

    }

    override fun onUnmuted() {

    }

    override fun onClassError(error: ClassRoomError) {
        // Member query, channel join and RTC audio errors all end in onJoinFailed; codes not
        // listed here are ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickedOut()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                activity.toast("旁听异常(" +
                        "${error.classRoomErrorCode.code.toString()
                                + error.reason})，请退出重进")
            }
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR ->
                activity.onJoinFailed(error)
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR ->
                activity.onJoinFailed(error)
            ClassRoomErrorCode.RTC_AUDIO_ERROR ->
                activity.onJoinFailed(error)
            // Reuses the will-expire dialog with different text and its own confirm action.
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.dialogHelper()
                        .showTokenWillExpiredDialog(
                                content = "您保持在课堂时间很久了，注意保护眼睛哦！",
                                onConfirm = ClassErrorTokenExpiredAction(
                                        this@NewClassSessionListener
                                )
                        )
            }
            ClassRoomErrorCode.RTM_BANNED -> activity.onBanned(error)
            else -> {

            }
        }
    }

    override fun onOtherEnableCamera(enable: Boolean, uid: Int) {
        val s = "onOtherEnableCamera enable == $enable,uid == $uid"
        // Camera changes apply only to uids already recorded by onOtherEnableVideo.
        if (activity.videoEnabledUids.contains(uid))
            activity.videoHelper().enableCamera(uid, enable)
    }

    override fun onCodeReceived(code: Int) {
        super.onCodeReceived(code)
    }

    override fun onCodeFlag(enabled: Boolean, code: Int) {
    }
}
