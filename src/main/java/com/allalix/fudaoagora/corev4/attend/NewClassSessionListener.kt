/*
 * Turns classroom-session callbacks for a listen-in attendee into UI actions on the
 * FudaoAttendActivity it holds: alerts, dialogs, toasts, the loading dialog, video changes and
 * reward gifs. Many callbacks are left empty. The loading dialog opens in onStarted and closes in
 * onMuted or onDisconnected. The activity's integerList is shared state: onFlagWithCode adds and
 * removes user ids, and onCodeFlag passes on video changes only for ids already in the list. Board
 * range changes are posted on RxBus and are not handled here.
 */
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

class NewClassSessionListener(val activity: FudaoAttendActivity) :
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
        activity.alertHelper.onBroadcasterJoined(state)
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(state)
        // Besides raising the alert, a broadcaster leaving also closes video through
        // attendVideoHelper.
        activity.attendVideoHelper.closeVideo()
    }

    override fun onReleased() {
        Timber.d("onClassFinished()")
        activity.alertHelper.onClassEnded()
    }

    override fun onClientState(state: ClientState) {

    }

    override fun onConnected() {
        Timber.d("onConnected()")
    }

    override fun onConnecting() {

    }

    override fun onRoomErrorLogged(error: ClassRoomError) {
        Timber.d("onDisconnected()")
    }

    override fun onReconnecting() {
        Timber.d("onTokenWillExpire()")
        // Reconnecting shows the token-expiry dialog, with a TokenWillExpireAction holding this
        // listener as its confirm action.
        activity.classDialogHelper.showTokenWillExpiredDialog(
                confirm = TokenWillExpireAction(this)
        )
    }

    override fun onDisconnected() {
        // Ends the loading phase begun in onStarted: a toast says the board history could not be
        // restored but listening goes on, then the loading dialog closes.
        activity.showToast("画板历史内容恢复失败，不影响您旁听")
        activity.loadingDialog.dismiss()
    }

    override fun onEnabledChanged(enabled: Boolean) {

    }

    override fun onFlagDetailTimed(enabled: Boolean, from: String, userName: String, timestamp: Long) {

    }

    override fun onFlagTimed(enabled: Boolean, userName: String, timestamp: Long) {

    }

    override fun onFlagWithCode(enable: Boolean, uid: Int) {
        val s = "onOtherEnableVideo enable == $enable,uid == $uid"
        // Keeps each uid in integerList at most once. An enable adds the uid only if it is absent,
        // and a disable removes it only if it is present, so a repeated enable or disable changes
        // nothing.
        if (activity.integerList.contains(uid).not()) {
            if (enable)
                activity.integerList.add(uid)
        } else {
            if (enable.not())
                activity.integerList.remove(uid)
        }
    }

    override fun onFlagTimedMessage(enabled: Boolean, userName: String, timestamp: Long) {

    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.alertHelper.onHeartBeat(heartBeat)
        // Turns the duration into whole minutes by dividing by 60 and rounding, with halves
        // rounded up: 89 gives 1.48 and shows 1, and 90 gives 1.5 and shows 2.
        val y = (heartBeat.duration.toFloat() / 60.0f).roundToInt()
        // The safe call skips the label update when the current layout has no totalTimeTv view.
        activity.findViewById<TextView>(R.id.totalTimeTv)?.let {
            it.text = "持续时长: $y" + "分钟"
        }
    }

    override fun onMessageReceived(code: Int, reason: String) {
        // Outside debug mode the code and reason are dropped without any UI.
        if (GlobalConfig.isDebugMode)
            activity.showQueryUserErrorDialog(code, reason)
    }

    override fun onMuted() {
        // The other way out of loading: the dialog closes, a toast reports that sync finished, and
        // then the headset tip is shown.
        activity.loadingDialog.dismiss()
        activity.showToast("同步完成")
        activity.showHeadsetTip()
    }

    override fun onNotice(reason: String) {

    }

    override fun onRoomErrorFatal(error: ClassRoomError) {
        activity.alertHelper.onListenError(error)
    }

    override fun onProgress(current: Int, total: Int) {

    }

    override fun onPaused() {

    }

    override fun onQuestionReceived(question: Question) {

    }

    override fun onRangeChanged(start: Int, end: Int) {
        // Board sync is handed to RxBus subscribers as a FudaoSyncBoardEvent carrying the start
        // and end of the range.
        RxBus.post(FudaoSyncBoardEvent(start, end))
    }

    override fun onReady() {
        activity.alertHelper.onClassResumed()
    }

    override fun onRecovered() {

    }

    override fun onResumed() {

    }

    override fun onGifReceived(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        val matcher = typePattern.matcher(gifInfo.url)
        // group(0) is the whole match, for example "type:3", not just the captured digit, and that
        // whole string goes to showRewardFromType.
        if (matcher.find()) {
            activity.gifHelper.showRewardFromType(
                    gifInfo.senderId, matcher.group(0)
            )
        } else {
            activity.showToast("当前版本太低，无法显示表情")
        }
    }

    override fun onRoomErrorReported(error: ClassRoomError) {
        // The code and reason are joined with no separator, so code 5 with reason "x" shows
        // "(5x)". The leave button runs RtmConnectionLostLeaveAction and the later button runs
        // RtmConnectionLostNoopAction.
        activity.classDialogHelper.showLeaveDialogWithExtra(
                "提示",
                "网络异常，连接中断(${error.classRoomErrorCode.code.toString()
                        + error.reason})",
                "退出课堂",
                RtmConnectionLostLeaveAction(this),
                "稍后退出",
                RtmConnectionLostNoopAction
        )
    }

    override fun onRoomErrorNetwork(error: ClassRoomError) {
        // Same dialog as in onRoomErrorReported, but its buttons run the Rtc leave and later
        // actions.
        activity.classDialogHelper.showLeaveDialogWithExtra(
                "提示",
                "网络异常，连接中断(${error.classRoomErrorCode.code.toString()
                        + error.reason})",
                "退出课堂",
                RtcConnectionLostLeaveAction(this),
                "稍后退出",
                RtcConnectionLostNoopAction
        )
    }

    override fun onRoomErrorRecoverable(error: ClassRoomError) {
        activity.alertHelper.onTeacherNetworkError(error)
    }

    override fun onRoomError(error: ClassRoomError) {

    }

    override fun onRoomErrorClient(error: ClassRoomError) {

    }

    override fun onRoomWarning(warning: ClassroomWarning) {

    }

    override fun onServerQoS(serverQoS: ServerQoS) {

    }

    override fun onStarted() {
        activity.loadingDialog.show()
    }

    override fun onStatusToggled(id: Int, enabled: Boolean) {

    }

    override fun onStopped() {
        activity.alertHelper.onTeacherNetworkRecovered()
    }

    override fun onTimedDetail(userName: String, from: String, timestamp: Long) {

    }

    override fun onTimedEvent(userName: String, from: String, timestamp: Long) {

    }

    override fun onTimedUpdate(userName: String, from: String, timestamp: Long) {

    }

    override fun onUnmuted() {

    }

    override fun onRoomErrorServer(error: ClassRoomError) {
        // Routes on the error code. Any code not listed reaches the empty else and gets no UI.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickout()
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                activity.showToast("旁听异常(" +
                        "${error.classRoomErrorCode.code.toString()
                                + error.reason})，请退出重进")
            }
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR ->
                activity.showClassErrorDialog(error)
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR ->
                activity.showClassErrorDialog(error)
            ClassRoomErrorCode.RTC_AUDIO_ERROR ->
                activity.showClassErrorDialog(error)
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                // Token expiry reuses the token dialog with a message reminding the user to rest
                // their eyes, and its confirm action is a ClassErrorAction.
                activity.classDialogHelper
                        .showTokenWillExpiredDialog(
                                message = "您保持在课堂时间很久了，注意保护眼睛哦！",
                                confirm = ClassErrorAction(
                                        this@NewClassSessionListener
                                )
                        )
            }
            ClassRoomErrorCode.RTM_BANNED -> activity.onRtmBanned(error)
            else -> {

            }
        }
    }

    override fun onCodeFlag(enable: Boolean, uid: Int) {
        val s = "onOtherEnableCamera enable == $enable,uid == $uid"
        // Video changes are passed on only for uids that onFlagWithCode has already put in
        // integerList; all others are ignored.
        if (activity.integerList.contains(uid))
            activity.attendVideoHelper.onUserVideoChanged(uid, enable)
    }

    override fun onCodeReceived(code: Int) {
        // Only calls the interface's default implementation.
        super.onCodeReceived(code)
    }

    override fun onCodeFlagChanged(enabled: Boolean, code: Int) {
    }
}
