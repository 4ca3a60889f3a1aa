/*
 * Turns classroom session callbacks into UI actions on the attend activity, mostly by handing them
 * to its alertHelper, classDialogHelper, attendVideoHelper, gifHelper and loadingDialog, while
 * many callbacks have empty bodies. The activity's integerList is shared state: onFlagCode adds
 * and removes uids, and onFlagPair forwards camera changes only for uids already in it.
 * onClassStart shows the loading dialog that onClassStop or onClassEnd later hides. Several error
 * paths end in a dialog whose confirm action calls leaveFudao.
 */
package com.allalix.fudaoagora.corev1.attend

import android.util.Log
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.ClassroomWarning
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.ClientState
import com.allalix.fudao.v1.classroom.GifInfo
import com.allalix.fudao.v1.classroom.Question
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.fudaoagora.corev1.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import java.util.regex.Pattern
import kotlin.math.roundToInt
import timber.log.Timber

class NewClassSessionListener(private val activity: FudaoAttendActivity) : ClassSession.Listener {

    /**
     * Matches only a whole string made of "type:" and exactly one digit, e.g. "type:7" matches
     * while "type:12" or "xtype:3" do not.
     */
    val typePattern = Pattern.compile("^type:([1-9]|0)$")

    override fun onAudioQuality(quality: ClassSession.AudioQuality) {
    }

    override fun onAudioQualityDetail(quality: ClassSession.AudioQuality, userName: String, role: String) {
    }

    override fun onWarning(warning: ClassroomWarning) {
    }

    override fun onBadNetState(state: ClassSession.BroadcasterBadNetState) {
    }

    override fun onJoinState(state: ClassSession.BroadcasterJoinState) {
        activity.alertHelper.onBroadcasterJoined(state)
        Log.i("AttendVideoHelper", "onBroadcasterJoined")
    }

    override fun onLeftState(state: ClassSession.BroadcasterLeftState) {
        activity.alertHelper.onBroadcasterLeft(state)
        Log.i("AttendVideoHelper", "onBroadcasterLeft")
        // Besides the alert, a broadcaster leaving hides the remote video and then pauses the
        // video helper.
        activity.attendVideoHelper.hideVideo()
        activity.attendVideoHelper.pause()
    }

    override fun onRoomErrorLevel(error: ClassRoomError) {
    }

    override fun onBusy() {
        activity.alertHelper.onBusy()
    }

    override fun onRelease() {
        activity.alertHelper.onRelease()
    }

    override fun onClientState(state: ClientState) {
    }

    override fun onQuestion(question: Question) {
    }

    override fun onMessage(reason: String) {
    }

    override fun onTimedMessage(userName: String, from: String, timestamp: Long) {
    }

    override fun onFlagPair(enable: Boolean, uid: Int) {
        Log.i("AttendVideoHelper", "onOtherEnableCamera enable == $enable,uid == $uid")
        // Only uids recorded by onFlagCode are forwarded; a camera change for any other uid is
        // logged and dropped.
        if (activity.integerList.contains(uid)) {
            activity.attendVideoHelper.updateRemoteVideo(uid, enable)
        }
    }

    override fun onFlagCode(enable: Boolean, uid: Int) {
        Log.i("AttendVideoHelper", "onOtherEnableVideo enable == $enable,uid == $uid")
        // Keeps integerList free of duplicates: a uid is added only when enable is true and it is
        // absent, and removed only when enable is false and it is present; repeating the same flag
        // changes nothing.
        if (!activity.integerList.contains(uid)) {
            if (enable) {
                activity.integerList.add(uid)
            }
        } else {
            if (!enable) {
                activity.integerList.remove(uid)
            }
        }
    }

    override fun onFlag(enable: Boolean) {
    }

    override fun onFlagTimed(enable: Boolean, userName: String, timestamp: Long) {
    }

    override fun onUserFlagTimed(enable: Boolean, userName: String, timestamp: Long) {
    }

    override fun onFlagDetailTimed(enable: Boolean, from: String, userName: String, timestamp: Long) {
    }

    override fun onReconnectError(error: ClassRoomError) {
    }

    override fun onReconnect() {
        Timber.a("onClassFinished()")
        activity.alertHelper.onClassFinished()
    }

    override fun onTokenWillExpire() {
        Timber.a("onTokenWillExpire()")
        activity.classDialogHelper.showTokenWillExpiredDialog(onConfirm = { activity.leaveFudao() })
    }

    override fun onClassStart() {
        // The loading dialog opened here stays up until onClassStop or onClassEnd hides it.
        activity.loadingDialog.show()
    }

    override fun onTimedNotice(userName: String, from: String, timestamp: Long) {
    }

    override fun onRtcConnectionLost(error: ClassRoomError) {
        // The message joins code and reason with no separator, so code 3 with reason "timeout"
        // shows "(3timeout)"; the second button's empty lambda does not call leaveFudao, so the
        // user stays in the class.
        activity.classDialogHelper.showChoiceDialog(
                "提示",
                "网络异常，连接中断" + "(" + error.classRoomErrorCode.code.toString() + error.reason + ")",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                {}
        )
    }

    override fun onRtmConnectionLost(error: ClassRoomError) {
        activity.classDialogHelper.showChoiceDialog(
                "提示",
                "网络异常，连接中断" + "(" + error.classRoomErrorCode.code.toString() + error.reason + ")",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                {}
        )
    }

    override fun onReset() {
    }

    override fun onCodePair(date: Int, time: Int) {
        // Board sync values are not handled here but are posted on RxBus as a FudaoSyncBoardEvent
        // for its subscribers.
        RxBus.putEvent(FudaoSyncBoardEvent(date, time))
    }

    override fun onCodePairAlt(date: Int, time: Int) {
    }

    override fun onClassStop() {
        // Ends the loading shown in onClassStart, then confirms the sync with a toast and shows
        // the headset tip.
        activity.loadingDialog.hide()
        activity.toast("同步完成")
        activity.showHeadsetTip()
    }

    override fun onClassEnd() { //画板历史内容恢复失败时的回调，只提示，不影响旁听
        activity.toast("画板历史内容恢复失败，不影响您旁听")
        activity.loadingDialog.hide()
    }

    override fun onResumeError(error: ClassRoomError) {
        activity.alertHelper.onResumeError(error)
    }

    override fun onResume() {
    }

    override fun onIdle() {
    }

    override fun onClassError(error: ClassRoomError) {
        // Only the listed codes get a reaction; any other error code falls into the empty else
        // branch and is ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> { // 被T出房间
                activity.showKickoutDialog()
            }
            ClassRoomErrorCode.RTM_BANNED -> { // 被禁止进入房间
                activity.onRtmBanned(error)
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
            ClassRoomErrorCode.GET_RTM_MEMBER_ERROR,
            ClassRoomErrorCode.RTC_AUDIO_ERROR -> { // 进入 rtm channel 或音频异常
                activity.showClassErrorDialog(error)
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> { // 长连接异常
                activity.toast("旁听异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进")
            }
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> { // rtc token 过期
                // Reuses the token-expiry dialog with different content text, and confirming still
                // calls leaveFudao.
                activity.classDialogHelper.showTokenWillExpiredDialog(content = "您保持在课堂时间很久了，注意保护眼睛哦！", onConfirm = { activity.leaveFudao() })
            }
            else -> {
            }
        }
    }

    override fun onFinish() {
        Timber.a("onConnected()")
    }

    override fun onTimedPair(userName: String, from: String, timestamp: Long) {
    }

    override fun onFinishError(error: ClassRoomError) {
        activity.alertHelper.onFinishError(error)
    }

    override fun onReady() {
    }

    override fun onRoomErrorAlt(error: ClassRoomError) {
        Timber.a("onDisconnected()")
    }

    override fun onGif(gifInfo: GifInfo) {
        Timber.a("onReceiveGif url == ${gifInfo.url}, text == ${gifInfo.text}")
        // Because the pattern is anchored, find succeeds only if the whole url fits; group(0) is
        // the entire match, so the helper receives e.g. "type:3", not "3", and any other url gets
        // the version toast.
        val matcher = typePattern.matcher(gifInfo.url)
        if (matcher.find()) {
            activity.gifHelper.showRewardFromType(gifInfo.senderId, matcher.group(0))
        } else {
            activity.toast("当前版本太低，无法显示表情")
        }
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.alertHelper.onHeartBeat(heartBeat)
        // Divides duration by 60 and rounds to nearest with halves going up: 150 gives 2.5, then
        // 3, and 89 gives about 1.48, then 1; the result is shown with a minutes label.
        val second = (heartBeat.duration / 60f).roundToInt()
        // The safe call skips the update when the current layout has no totalTimeTv view.
        val totalTimeTv = activity.findViewById<TextView>(R.id.totalTimeTv)
        totalTimeTv?.text = "持续时长: " + second + "分钟"
    }

    override fun onPause() {
    }

}
