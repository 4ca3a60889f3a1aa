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
 * Routes class session callbacks to the attend activity and its presenter; callbacks with empty
 * bodies are ignored.
 */
class FudaoAttendActivityNewClassSessionListener(private val activity: FudaoAttendActivity) : ClassSession.Listener {

    // Gif messages carry their reward type as "type:N" with a single digit
    val typePattern: Pattern = "^type:([1-9]|0)$".toPattern()

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        activity.sessionPresenter().onHeartBeat(heartBeat)
        // Treats duration as seconds and rounds half up to whole minutes, e.g. 89 gives 1 and 150
        // gives 3.
        val totalMinute = (heartBeat.duration / 60f).roundToInt()
        // If the layout has no totalTimeTv, the heartbeat still reaches the presenter and only the
        // label is skipped.
        activity.findViewById<TextView>(R.id.totalTimeTv)?.let {
            it.text = "持续时长: ${totalMinute}分钟"
        }
    }

    override fun onClassFinished() {
        Timber.d("onClassFinished()")
        activity.sessionPresenter().onClassFinished()
    }

    override fun onClosed() {
    }

    override fun onReady() {
    }

    override fun onStarted() {
    }

    override fun onUnmuted() {

    }

    /**
     * Ends the board sync: closes the loading dialog that onPaused opened and tells the activity
     * the sync is done.
     */
    override fun onMuted() {
        activity.loadingDialog.dismiss()
        ToastUtil.showShortToast(activity, "同步完成")
        activity.onSyncFinished()
    }

    override fun onProgress(current: Int, total: Int) {
    }

    /**
     * Passes the board position to listeners on RxBus so the board view can follow the current
     * page.
     */
    override fun onRangeChanged(current: Int, total: Int) {
        RxBus.instance.post(
                FudaoSyncBoardEvent(
                        current, total
                )
        )
    }

    override fun onPaused() {
        activity.loadingDialog.show()
    }

    /**
     * This path also closes the loading dialog, but warns that the board history was not restored
     * while listening continues.
     */
    override fun onJoined() {
        ToastUtil.showShortToast(activity, "画板历史内容恢复失败，不影响您旁听")
        activity.loadingDialog.dismiss()
    }

    override fun onRecovered() {
        activity.sessionPresenter().onRecovered()
    }

    override fun onReconnecting() {
        activity.sessionPresenter().onReconnecting()
    }

    override fun onWarning(warning: ClassroomWarning) {
    }

    override fun onWarningError(error: ClassRoomError) {
    }

    override fun onError(error: ClassRoomError) {
        activity.sessionPresenter().onError(error)
    }

    override fun onServerQoS(serverQoS: ServerQoS) {
    }

    /**
     * Camera changes apply only to uids already in remoteVideoUids, which onOtherEnableVideo
     * maintains.
     */
    override fun onOtherEnableCamera(enable: Boolean, uid: Int) {
        val message = "onOtherEnableCamera enable == $enable,uid == $uid"
        if (uid in activity.remoteVideoUids) {
            activity.rtcController().enableRemoteVideo(uid, enable)
        }
    }

    /**
     * Adds a uid only when it is enabled and not yet listed, and removes it only when it is
     * disabled and listed, so repeated events change nothing.
     */
    override fun onOtherEnableVideo(enable: Boolean, uid: Int) {
        val message = "onOtherEnableVideo enable == $enable,uid == $uid"
        if (uid !in activity.remoteVideoUids) {
            if (enable) {
                activity.remoteVideoUids.add(uid)
            }
        } else {
            if (!enable) {
                activity.remoteVideoUids.remove(uid)
            }
        }
    }

    override fun onCloseError(error: ClassRoomError) {
        activity.sessionPresenter().onCloseError(error)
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
        // "稍后退出" closes the dialog without action, so the user stays in the class until they leave
        // on their own.
        activity.dialogHelper().showConfirmDialog(
                "提示", "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                { }
        )
    }

    override fun onRtmConnectionLost(error: ClassRoomError) {
        activity.dialogHelper().showConfirmDialog(
                "提示", "网络异常，连接中断(${error.classRoomErrorCode.code}${error.reason})",
                "退出课堂",
                { activity.leaveFudao() },
                "稍后退出",
                { }
        )
    }

    override fun onDisconnected(error: ClassRoomError) {
        Timber.d("onDisconnected()")
    }

    override fun onClassError(error: ClassRoomError) {
        // Only the codes listed here get a reaction; any other class error is ignored.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RTM_KICKOUT -> {
                activity.onKickedOut()
            }
            ClassRoomErrorCode.RTM_BANNED -> {
                activity.onBanned(error)
            }
            ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, ClassRoomErrorCode.GET_RTM_MEMBER_ERROR, ClassRoomErrorCode.RTC_AUDIO_ERROR -> {
                activity.onRtcError(error)
            }
            ClassRoomErrorCode.RTM_CONNECTION_ERROR -> {
                ToastUtil.showShortToast(
                        activity,
                        "旁听异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进"
                )
            }
            // The token expiry prompt uses an eye-care message, and confirming leaves the class.
            ClassRoomErrorCode.RTC_TOKEN_EXPIRED -> {
                activity.dialogHelper().showTokenWillExpiredDialog(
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

    override fun onFlagLevel(level: Int, enable: Boolean) {
    }

    override fun onReceiveGif(gifInfo: GifInfo) {
        Timber.d("onReceiveGif url == ${gifInfo.urlValue}, text == ${gifInfo.textValue}")
        val matcher = typePattern.matcher(gifInfo.urlValue)
        // The pattern is anchored, so the whole url must be "type:" plus one digit. group(0)
        // passes the full match, e.g. "type:3", not just the digit.
        if (matcher.find()) {
            activity.attendGifHelper().showRewardOfType(gifInfo.senderIdValue, matcher.group(0))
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
        // RTM messages reach the activity only in debug mode; in other builds they are dropped.
        if (GlobalConfig.instance.isDebugMode()) {
            activity.handleRtmMessage(level, reason)
        }
    }

    override fun onBroadcasterJoin(state: ClassSession.BroadcasterJoinState) {
        activity.sessionPresenter().onBroadcasterJoin(state)
    }

    override fun onBroadcasterLeft(state: ClassSession.BroadcasterLeftState) {
        // The presenter is told first, then every remote video and its view is cleared, because
        // the broadcaster has left.
        activity.sessionPresenter().onBroadcasterLeft(state)
        activity.rtcController().clearRemoteVideos()
        activity.rtcController().resetVideoViews()
    }

    override fun onTokenWillExpire() {
        Timber.d("onTokenWillExpire()")
        activity.dialogHelper().showTokenWillExpiredDialog { activity.leaveFudao() }
    }

    override fun onLeft() {

    }

    override fun onConnected() {
        Timber.d("onConnected()")
    }
}
