/*
 * Records each client event of a class session as a one-line text entry in FudaoRTLog. Each entry
 * is tagged either as a connection event (agoraTag) or as a user action (actionTag). The only
 * shared state is currentSessionId: classSessionOpen sets it, most methods attach it to their
 * entry, and classSessionCloseWithReason logs with it and then resets it to "@". Events therefore
 * carry the real id only when they come between those two calls. Some methods also pass an event
 * type string so that start, success and failure entries of one step can be grouped. Apart from
 * correctedTimeOffset, which returns CorrectTimeHelper's offset, every method only logs and
 * returns nothing.
 */
package com.allalix.fudaoagora.corev4

import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.FDClientLogApi
import com.allalix.fudao.v4.LoginError
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaolog.helper.CorrectTimeHelper

/**
 * Kotlin object, so there is one currentSessionId for the whole process. A second classSessionOpen
 * with no close in between replaces the first id, and later events are filed under the newer
 * session only.
 */
object FDClientLogApiImpl : FDClientLogApi {

    // "@" stands for "no class session open"
    private var currentSessionId = "@"

    override fun rtmLeaveChannel() {
        // Reads currentSessionId at call time, so this entry carries "@" once
        // classSessionCloseWithReason has run.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm leave channel", currentSessionId)
    }

    override fun classCallStartSuccess() {
        // Passes eventType by name and skips sessionId, so logEvent's default session value
        // applies. classCallStart, classCallStartSuccess, classCallStartFailure and classCallStop
        // all share "agora_rt_joinroom" and none of them carries the session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag,
                "class call start success",
                eventType = "agora_rt_joinroom")

    }

    override fun frontCoverDrawFailure() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover draw failure", currentSessionId)
    }

    override fun onlineHeartbeatStop() {
        // Pairs with onlineHeartbeatStart under "agora_rt_online". Neither call passes a session
        // id, unlike the class heartbeat methods.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag,
                "online heartbeart stop",
                eventType = "agora_rt_online")
    }

    override fun rtmGetChannelMembers() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm get channel members", currentSessionId)
    }

    override fun rtcLeaveChannel() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc leave channel", currentSessionId)
    }

    override fun loadImageSuccess() {
        // Uses actionTag rather than agoraTag, like the other image, mic and role entries, so
        // these land in the action category while still carrying the session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "load image success", currentSessionId)
    }

    override fun loadImageStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "load image start", currentSessionId)
    }

    override fun rtcJoinChannelSuccess() {
        // The fourth positional argument of logEvent is the event type. rtcJoinChannel and
        // rtcJoinChannelFail pass the same "agora_rtc_join" by name, so all three join steps group
        // together.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc join channel success",
                currentSessionId, "agora_rtc_join")
    }

    override fun onlineLoginSuccess() {
        // Login entries (onlineLoginWithToken, onlineLoginSuccess, onlineLoginFail) share
        // "agora_rt_login" and pass no session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "online login success",
                eventType = "agora_rt_login")
    }

    override fun rtcTokenRefreshSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc token refresh success", currentSessionId)
    }

    override fun qosStop() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "qos stop", currentSessionId)
    }

    override fun reportJoinRtcChannel() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "report join rtc channel", currentSessionId)
    }

    override fun classCallStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class call start",
                eventType = "agora_rt_joinroom")
    }

    override fun rtcConnectionLost() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc connection lost", currentSessionId)
    }

    override fun frontCoverDrawSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover draw success", currentSessionId)
    }

    override fun rtcBadNetwork() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc bad network", currentSessionId)
    }

    override fun rtmClientLoginSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm client login success ", currentSessionId)
    }

    override fun classCallStop() {
        // Stop of the class call uses the same "agora_rt_joinroom" type as its start, so start and
        // stop appear in one group.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class call stop",
                eventType = "agora_rt_joinroom")
    }

    override fun rtmJoinChannelSuccess() {
        // Shares "agora_rtm_join" with rtmJoinChannel and rtmJoinChannelFail. The leave and
        // get-members entries pass no event type.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm join channel success",
                currentSessionId, eventType = "agora_rtm_join")
    }

    override fun classHeartbeatStart() {
        // classHeartbeatStart, classHeartbeatStop and classHeartbeatFail share
        // "agora_rt_heartbeat" and, unlike the online heartbeat pair, carry the session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class heartbeat start",
                currentSessionId, eventType = "agora_rt_heartbeat")
    }

    override fun syncBoardCompleted() {
        // syncBoardStart, syncBoardCompleted, syncBoardStop and syncBoardFail share
        // "agora_rt_syncboard" with the session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "sync board completed",
                currentSessionId, eventType = "agora_rt_syncboard")
    }

    override fun reportUpMicSuccessResultSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "report up mic success result success",
                currentSessionId)
    }

    override fun rtmBadNetworkOverOneMinute() {
        // A separate message from rtmBadNetwork, so the short and the over-one-minute cases can be
        // counted apart. rtcBadNetworkOverOneMinute mirrors this for RTC.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm bad network more than 1 minute",
                currentSessionId)
    }

    override fun sendDownMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "send down mic", currentSessionId)
    }

    override fun classFinished() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class finished", currentSessionId)
    }

    /**
     * An empty token logs "online login token=" with nothing after it, and any other token logs
     * "online login token=***". The entry shows only whether a token was supplied.
     */
    override fun onlineLoginWithToken(token: String) {
        // the token itself is not written to the log
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "online login token=" + (if (token.isEmpty()) "" else "***"),
                eventType = "agora_rt_login")
    }

    override fun sendInviteUpMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "send invite up mic", currentSessionId)
    }

    override fun receiveReplyInviteResult(accepted: Boolean) {
        // Maps the flag to text. true gives "receive reply invite result: accept" and false gives
        // "...: reject". replyInviteResult uses the same wording for the outgoing reply.
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "receive reply invite result: ${if (accepted) "accept" else "reject"}", currentSessionId)
    }

    override fun drawBoardDataUploadSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "draw board data upload success",
                currentSessionId)
    }

    override fun receiveDownMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "receive down mic", currentSessionId)
    }

    override fun rtmClientLogoutSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm client logout success ",
                currentSessionId)
    }

    override fun receiveUpMicResult(success: Boolean) {
        // true gives "receive up mic result: success" and false gives "receive up mic result:
        // failed". receiveDownMicResult, upMicResult and downMicResult follow the same pattern.
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "receive up mic result: ${if (success) "success" else "failed"}",
                currentSessionId)
    }

    /**
     * Not an interface override, so callers must use FDClientLogApiImpl directly to reach it. It
     * passes no session id, and neither does clickRefuseQa.
     */
    fun clickAcceptQa() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click accept qa")
    }

    override fun reportJoinRtcChannelSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "report join rtc channel success",
                currentSessionId)
    }

    fun clickCloseVideo() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click close video", currentSessionId)
    }

    override fun onlineHeartbeatStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "online heartbeart start",
                eventType = "agora_rt_online")
    }

    fun clickOpenVideo() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click open video", currentSessionId)
    }

    override fun frontCoverUpload() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover upload", currentSessionId)
    }

    fun clickRefuseQa() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click refuse qa")
    }

    override fun classHeartbeatStop(code: Int) {
        // The code is appended with no space. For example, code 3 logs "class heartbeat
        // stop:code=3" under the heartbeat event type.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class heartbeat stop:code=$code",
                currentSessionId, eventType = "agora_rt_heartbeat")
    }

    /**
     * The device, mic, net and speaker check methods are object-only and pass no session id, so
     * their entries do not depend on a session being open.
     */
    fun startDeviceCheck() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "device check start")
    }

    override fun classHeartbeatFail(error: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class heartbeat fail $error",
                currentSessionId, eventType = "agora_rt_heartbeat")
    }

    fun startMicCheck() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "mic check start")
    }

    override fun rtmChannelMemberCountUpdated(count: Int) {
        // The count goes straight into the text. For example, 4 gives "rtm channel member count
        // updated: 4".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm channel member count updated: $count",
                currentSessionId)
    }

    fun startNetCheck() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "net check start")
    }

    override fun syncBoardStop() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "sync board stop",
                currentSessionId, eventType = "agora_rt_syncboard")
    }

    fun startSpeakerCheck() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "speaker check start")
    }

    override fun classSessionCloseWithReason(reason: Int) {
        // Logs before resetting, so the close entry still carries the session being closed.
        // Swapping the two lines would file it under "@". For example, reason 2 gives "class
        // session close，reason=2" with the full-width comma kept as written.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class session close，reason=" + reason, currentSessionId)
        // After this reset, every later event that reads currentSessionId goes out with "@" until
        // the next classSessionOpen.
        currentSessionId = "@"
    }

    override fun log(msg: String) {
        // Free-form entry for messages without a dedicated method. It is always under agoraTag
        // with the current session id and no event type.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, msg, currentSessionId)
    }

    fun clickLocalVideo(enable: Boolean) {
        // Chooses between two fixed messages rather than formatting the flag, so the text reads
        // "enable" or "disable" instead of true or false.
        if (enable) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click enable local video", currentSessionId)
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "click disable local video", currentSessionId)
        }
    }

    override fun reportUpMicSuccessResultFailed(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "report up mic success result failed，code = $code",
                currentSessionId)
    }

    override fun classSessionOpen(sessionId: String) {
        // Stores the id before logging so that events fired right after this call already carry
        // it. The open entry itself uses the parameter, which holds the same value.
        currentSessionId = sessionId
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class session open", sessionId)
    }

    override fun receivedNotifyJoinRtcCmd(rtcUid: Int) {
        // The uid is formatted after "==". For example, 1001 gives "received NotifyJoinRtc
        // cmd，rtcUid == 1001".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "received NotifyJoinRtc cmd，rtcUid == $rtcUid", currentSessionId)
    }

    override fun onFirstLocalVideoFrame(uid: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "on first local video frame")
    }

    override fun rtcInnerError(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc inner error,code=$code", currentSessionId)
    }

    override fun rtcRejoinChannelSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc rejoin channel success", currentSessionId)
    }

    override fun syncBoardFail(error: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "sync board fail:reason=$error",
                currentSessionId, eventType = "agora_rt_syncboard")
    }

    override fun rtmLeaveChannelSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm leave channel success", currentSessionId)
    }

    override fun rtcAudioLocalFirstFrameElapsed(elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc audio local first frame elapsed:$elapsed", currentSessionId)
    }

    override fun rtmInnerError(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm inner error,code=$code", currentSessionId)
    }

    override fun drawBoardDataUpload() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "draw board data upload", currentSessionId)
    }

    override fun receiveInviteUpMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "receive invite up mic", currentSessionId)
    }

    override fun currentClassSessionVersion(version: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "current classession version，version == $version", currentSessionId)
    }

    override fun drawBoardDataUploadFailure(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "draw board data upload failure, reason:$reason", currentSessionId)
    }

    fun onClassDispatchFail(errorCode: Int) {
        // Dispatch results from onClassDispatchFail and onClassDispatchSuccess pass no session id.
        // The interface's dispatchVersionApi methods do attach one.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class dispatch fail errorcode:$errorCode")
    }

    fun onClassDispatchSuccess(version: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class dispatch success version:$version")
    }

    override fun receiveCancelInviteUpMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "receive cancel invite up mic", currentSessionId)
    }

    override fun rtcCreatedBy(appId: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc created by $appId", currentSessionId)
    }

    override fun receiveDownMicResult(success: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "receive down mic result: ${if (success) "success" else "failed"}",
                currentSessionId)
    }

    override fun frontCoverUploadFailure(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover upload failure,reason:$reason", currentSessionId)
    }

    override fun rtmJoinChannelFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm join channel fail, reason:$reason", currentSessionId,
                eventType = "agora_rtm_join")
    }

    override fun upMicResult(success: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "up mic result: ${if (success) "success" else "failed"}",
                currentSessionId)
    }

    override fun rtmLeaveChannelFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm leave channel fail, reason:$reason", currentSessionId)
    }

    override fun frontCoverAlreadyDraw() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover already draw", currentSessionId)
    }

    override fun frontCoverUploadSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "front cover upload success", currentSessionId)
    }

    override fun correctedTimeOffset(): Long {
        // The only method here that returns a value. It delegates to
        // CorrectTimeHelper.getTimeOffset and writes nothing to the log.
        return CorrectTimeHelper.getTimeOffset()
    }

    override fun rtmChannelMemberLeft(userId: String?) {
        // userId is nullable, and the string template writes a null value as "null". For example,
        // "rtm channel member left, userId:null".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm channel member left, userId:$userId", currentSessionId)
    }

    fun onMicCheckResult(success: Boolean) {
        // Picks one of two fixed texts, "mic check success" or "mic check failure", with no
        // session id. onSpeakerCheckResult follows the same shape.
        if (success) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "mic check success")
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "mic check failure")
        }
    }

    override fun rtcBadNetworkOverOneMinute() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc bad network more than 1 minute", currentSessionId)
    }

    override fun onThePhone() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "on the phone", currentSessionId)
    }

    override fun remoteNetworkReconnected() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "remote network reconnected", currentSessionId)
    }

    override fun rtcTokenWillExpire(token: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc token will expire", currentSessionId,
                eventType = "agora_rtc_token_expire")
    }

    override fun rtcLeaveChannelSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc leave channel success", currentSessionId)
    }

    override fun rtcAudioRouteChanged(routing: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc audio route changed routing:$routing", currentSessionId)
    }

    override fun classSessionCloseSuccess() {
        // Reads currentSessionId at call time. If classSessionCloseWithReason has already run,
        // this success entry carries "@" instead of the closed session's id; classSessionCloseFail
        // behaves the same way.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class session close success",
                currentSessionId)
    }

    override fun switchUiVersion() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "switch UI version", currentSessionId)
    }

    override fun rtmClientLogoutFailed(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm client logout failed，code = $code",
                currentSessionId)
    }

    override fun rtcError(reason: Int) {
        // The trailing positional string is the event type "agora_rtc_on_error", so RTC errors can
        // be filtered apart from rtcInnerError, which passes none.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc error, reason:$reason", currentSessionId,
                "agora_rtc_on_error")
    }

    override fun rtmBadNetwork() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm bad network", currentSessionId)
    }

    override fun onlineLoginFail(error: LoginError) {
        // Reads error.errorCode.code and error.reason. For example, code 101 and reason "timeout"
        // give "online login fail code:101, reason:timeout".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "online login fail code:${error.errorCode.code}, reason:${error.reason}",
                eventType = "agora_rt_login"
        )
    }

    override fun rtcAudioRemoteFirstFrame(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc audio remote first frame uid:$uid, elapsed:$elapsed", currentSessionId)
    }

    override fun rtcCreatedError(appId: String, reason: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc created error by $appId, $reason", currentSessionId)
    }

    override fun rtmJoinChannel(channel: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm join channel:$channel", currentSessionId,
                eventType = "agora_rtm_join")
    }

    override fun localVideoSwitchStatus(status: Boolean) {
        // The Boolean prints as "true" or "false". This, localVideoStatus,
        // videoWindowDisplayStatus and the other status entries pass no session id.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "local video switch status = $status")
    }

    override fun rtmGetChannelMembersFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm get channel members fail, reason:$reason", currentSessionId)
    }

    override fun videoWindowDisplayStatus(status: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "video window display status = $status")
    }

    override fun rtmChannelMemberJoined(userId: String?) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm channel member joined, userId:$userId", currentSessionId)
    }

    override fun syncBoardStart(lastOpsId: Int) {
        // lastOpsId is recorded in the start entry, so the point a board sync began from can be
        // read next to its completion or failure.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "sync board start lastOpsId:$lastOpsId", currentSessionId,
                eventType = "agora_rt_syncboard")
    }

    override fun downMicResult(success: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "down mic result: ${if (success) "success" else "failed"}",
                currentSessionId)
    }

    override fun replyInviteResult(accepted: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag,
                "reply invite result: ${if (accepted) "accept" else "reject"}", currentSessionId)
    }

    override fun loadImageFail(msg: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "load image fail:reason=$msg", currentSessionId)
    }

    override fun reportDownMicSuccessResultSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "report down mic success result success", currentSessionId)
    }

    override fun qosStart() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "qos start", currentSessionId)
    }

    override fun rtmTokenExpired(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm token expired, type = $type", currentSessionId)
    }

    override fun checkRangeError(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "check range error ,type == $type", currentSessionId)
    }

    override fun rtmRenewTokenSuccess(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm renew token success, type = $type ", currentSessionId)
    }

    override fun dispatchVersionApiFailed(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "dispatchVersion Api failed，reason == $reason", currentSessionId)
    }

    override fun classSessionCloseFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class session close fail $reason",
                currentSessionId)
    }

    override fun rtmStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
        // Both values are written through their string form, for example "rtm state
        // changed,state:X, reason:Y". The RTM entry has no event type, while rtcStateChanged uses
        // "agora_rtc_state_change".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm state changed,state:$state, reason:$reason", currentSessionId)
    }

    override fun rtcCameraRemote(uid: Int, enabled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc camera remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    override fun rtcLeaveChannelFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc leave channel fail $reason", currentSessionId)
    }

    override fun rtcUserLeft(uid: Int, reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc user left uid:$uid，reason:$reason", currentSessionId)
    }

    override fun onFirstRemoteVideoFrame(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "on first remote video frame")
    }

    override fun changeRole(role: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "change role: $role", currentSessionId)
    }

    override fun sendImageUrl(url: String) {
        // The url is written into the entry in full, unlike the login token.
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "send image url = $url", currentSessionId)
    }

    override fun localVideoStatus(status: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "local video status = $status")
    }

    override fun videoWindowScaleStatus(status: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "video window scale status = $status")
    }

    override fun useUiVersion(version: String) {
        // version is inserted mid-sentence. For example, "new" gives "use new version UI".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "use $version version UI", currentSessionId)
    }

    override fun sendNotifyJoinRtcFailed(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "send NotifyJoinRtc cmd failed，reason == $reason", currentSessionId)
    }

    override fun remoteVideoStreamMuteStatus(muted: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "remote video stream mute status = $muted")
    }

    override fun dispatchVersionApiSuccess(version: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "dispatchVersion Api success，version == $version", currentSessionId)
    }

    override fun otherPartyAppTerminate() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "other party app terminate", currentSessionId)
    }

    fun onSpeakerCheckResult(success: Boolean) {
        if (success) {
            FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "speaker check success")
        } else {
            FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "speaker check failure")
        }
    }

    override fun classCallStartFailure(error: ClassCallStartError) {
        // The label "state:" holds error.errorCode.code and "reason:" holds error.reason. The
        // entry has no session id and shares the join-room event type.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class call start failure, state:${error.errorCode.code}, reason:${error.reason}",
                eventType = "agora_rt_joinroom")

    }

    fun onNetCheckSuccess(netState: String, rtt: Int) {
        // Produces a three-line entry. For example, netState "good" and rtt 40 give "net check
        // success\nnet state = good\nrtt = 40".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "net check success\nnet state = $netState" + "\nrtt = $rtt")
    }

    override fun rtcUserJoined(uid: Int, elapsed: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc user joined uid:$uid，elapsed:$elapsed", currentSessionId)
    }

    override fun cancelInviteUpMic() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "cancel invite up mic", currentSessionId)
    }

    override fun classCrash(crashInfo: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class crash because $crashInfo", currentSessionId)
    }

    override fun sendNotifyJoinRtcSuccess() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "send NotifyJoinRtc cmd success", currentSessionId)
    }

    override fun useClassSchemeVersion(version: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "use class scheme version = $version", currentSessionId)
    }

    override fun getRtmTokenSuccess(type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "get rtm token success，type = $type", currentSessionId)
    }

    override fun reportJoinRtcChannelFail(reason: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "report join rtc channel fail $reason",
                currentSessionId)
    }

    override fun remoteBadNetwork() {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "remote bad network", currentSessionId)
    }

    override fun rtcVideoRemote(uid: Int, enabled: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc video remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    /**
     * With no arguments it logs "code = 0" and an empty msg line, so a bare call still writes a
     * three-line entry.
     */
    fun onNetCheckFailure(code: Int = 0, msg: String = "") {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "net check failure\ncode = $code" + "\nmsg = $msg")
    }

    override fun reportDownMicSuccessResultFailed(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "report down mic success result failed,code = $code",
                currentSessionId)
    }

    override fun rtmGetChannelMembersSuccess(members: List<String>?) {
        // The list is written with its toString form, for example "[a, b]", and a null list prints
        // "null".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm get channel members success $members", currentSessionId)
    }

    override fun rtmSendCmd(cmd: String, status: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm send cmd = $cmd, status = $status", currentSessionId)
    }

    override fun rtmReceiveCmd(cmd: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm receive cmd = $cmd", currentSessionId)
    }

    override fun classSchemeDispatchFail(errorCode: String, msg: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class scheme dispatch fail，errorCode = $errorCode, msg = $msg",
                currentSessionId)
    }

    override fun rtcJoinChannel(channel: String, uid: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc join channel:$channel uid:$uid",
                currentSessionId, eventType = "agora_rtc_join")
    }

    override fun rtmClientLoginFailed(code: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm client login failed，code = $code",
                currentSessionId)
    }

    override fun getRtmTokenFailed(code: Int, type: String) {
        // Two string pieces are joined with "+". For example, code 5 and type "x" give "get rtm
        // token failed，code = 5，type = x " with the trailing space kept.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "get rtm token failed，code = " +
                "$code，type = $type ", currentSessionId)
    }

    override fun rtcJoinChannelFail(code: Int, msg: String) {
        // The message wraps msg in parentheses after the code. For example, 17 and "denied" give
        // "rtc join channel fail 17(denied)".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc join channel fail $code($msg)", currentSessionId, eventType = "agora_rtc_join")
    }

    override fun rtmRenewTokenFailed(reason: Int, type: String) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtm renew token failed，reason = $reason，type = $type", currentSessionId)
    }

    override fun rtcAudioRemoteMute(uid: Int, muted: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc audio remote uid:$uid, mute:$muted", currentSessionId)

    }

    override fun rtcStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
        // The only state-change entry with an event type, "agora_rtc_state_change".
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc state changed state:$state, reason:$reason", currentSessionId, eventType = "agora_rtc_state_change")
    }

    override fun rtcTokenRefreshError(error: ClassRoomError) {
        // Uses named arguments, so sessionId can follow eventType. It reads
        // classRoomErrorCode.code, a different field path from the login and call-start errors.
        FudaoRTLog.instance.logEvent(
                FDClientLogApi.agoraTag,
                "rtc token refresh error, state:${error.classRoomErrorCode.code}, reason:${error.reason}",
                eventType = "agora_rtc_token_failure",
                sessionId = currentSessionId
        )
    }

    override fun rtcApiCallExecuted(code: Int, api: String?, result: String?) {
        // Every call is logged under "agora_rtc_exec_error" whatever the code, and null api or
        // result values print as "null".
        FudaoRTLog.instance.logEvent(
                FDClientLogApi.agoraTag,
                "rtc onApiCallExecuted $code api:$api result:$result",
                eventType = "agora_rtc_exec_error",
                sessionId = currentSessionId
        )
    }

    override fun rtcLogFilePath(url: String, sessionId: String) {
        // Uses the sessionId argument instead of currentSessionId, so the log file path can be
        // filed under a session other than the one currently open.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "rtc log file path :$url", sessionId)
    }

    override fun enableLocalVideo(enable: Boolean) {
        // No session id is passed, so this entry is not tied to the open session even while one is
        // active.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "enable local video，enable = $enable")
    }

    override fun reportChangeRole(newRole: Int, oldRole: Int) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.actionTag, "report change role: newRole = $newRole, oldRole = $oldRole", currentSessionId)
    }

    override fun videoAuthApi(isOpenVideo: Boolean, hasAuth: Boolean) {
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "video auth api: isOpenVideo = $isOpenVideo, hasAuth = $hasAuth")
    }

    override fun classSchemeDispatchSuccess(version: String, upgrade: String, appVersion: String) {
        // Writes all three version strings into one entry with the current session id.
        // classSchemeDispatchFail records errorCode and msg the same way.
        FudaoRTLog.instance.logEvent(FDClientLogApi.agoraTag, "class scheme dispatch success version = $version, upgrade = $upgrade, appVersion = $appVersion", currentSessionId)
    }
}
