/*
 * Turns classroom, interaction, device-check and network events into log entries. Each event
 * becomes one FudaoRTLog.log call carrying a tag, a message text and, for many entries, a session
 * id and an event name. The object's only state is currentSessionId, which the session-scoped
 * methods read at call time. logClassSessionOpen sets it, and logClassSessionClose clears it after
 * writing its own line, so entries logged between those two calls carry the open session's id and
 * entries outside them carry the marker. Methods that pass no session id, such as login, call
 * start and device checks, leave that argument to FudaoRTLog's default. correctedTime is the one
 * method that returns a value instead of logging.
 */
package com.allalix.fudaoagora.core

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.FDClientLogApi
import com.allalix.fudao.LoginError
import com.allalix.fudao.rtc.YxRTC
import com.allalix.fudao.rtm.YxRTM
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaolog.helper.CorrectTimeHelper

/**
 * As a Kotlin object there is a single instance per process, so every caller shares the same
 * currentSessionId. Every logging method, interface override or extra, writes through the same
 * FudaoRTLog.log entry point.
 */
object FDClientLogApiImpl : FDClientLogApi {
    // "@" marks that no class session is open
    private var currentSessionId = "@"

    /**
     * Most methods follow this shape: fixed text, classroomTag or interactionTag chosen by
     * subject, and currentSessionId read at the moment of the call. An entry written before
     * logClassSessionOpen or after logClassSessionClose therefore carries the no-session marker
     * rather than a real id.
     */
    override fun logRtcTokenRefreshSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc token refresh success", currentSessionId)
    }

    override fun logRtcConnectionLost() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc connection lost", currentSessionId)
    }

    override fun logClassFinished() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class finished", currentSessionId)
    }

    override fun logDrawBoardDataUpload() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "draw board data upload", currentSessionId)
    }

    override fun logDrawBoardDataUploadSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "draw board data upload success", currentSessionId)
    }

    override fun logClassSessionCloseSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class session close success", currentSessionId)
    }

    /**
     * Image loading and the mic flows below are logged under interactionTag, while connection,
     * session and board entries use classroomTag.
     */
    override fun logLoadImageStart() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "load image start", currentSessionId)
    }

    override fun logLoadImageSuccess() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "load image success", currentSessionId)
    }

    /**
     * Delegates to CorrectTimeHelper rather than reading the system clock here, so callers that
     * timestamp class events get the helper's time. No log entry is written.
     */
    override fun correctedTime(): Long {
        return CorrectTimeHelper.currentTime()
    }

    override fun logSendNotifyJoinRtcSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "send NotifyJoinRtc cmd success", currentSessionId)
    }

    override fun logRtcBadNetwork() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc bad network", currentSessionId)
    }

    /**
     * This is a separate fixed text from logRtcBadNetwork. The method only records the event, and
     * deciding when a minute has passed is left to the caller.
     */
    override fun logRtcBadNetworkOverOneMinute() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc bad network more than 1 minute", currentSessionId)
    }

    override fun logRtmBadNetwork() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm bad network", currentSessionId)
    }

    override fun logRtmBadNetworkOverOneMinute() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm bad network more than 1 minute", currentSessionId)
    }

    override fun logRemoteBadNetwork() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "remote bad network", currentSessionId)
    }

    override fun logRemoteNetworkReconnected() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "remote network reconnected", currentSessionId)
    }

    /**
     * Each invite step has its own fixed text under interactionTag, and all four contain "invite
     * up mic", so a search on that phrase returns the send, receive and cancel entries together.
     */
    override fun logSendInviteUpMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "send invite up mic", currentSessionId)
    }

    override fun logReceiveInviteUpMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive invite up mic", currentSessionId)
    }

    override fun logCancelInviteUpMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "cancel invite up mic", currentSessionId)
    }

    override fun logReceiveCancelInviteUpMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive cancel invite up mic", currentSessionId)
    }

    /**
     * The text shares the prefix "report up mic success result" with logReportUpMicFailure, which
     * ends in "failed" instead, so both outcomes of one report line up in a search.
     */
    override fun logReportUpMicSuccess() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "report up mic success result success", currentSessionId)
    }

    override fun logSendDownMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "send down mic", currentSessionId)
    }

    override fun logReceiveDownMic() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive down mic", currentSessionId)
    }

    override fun logReportDownMicSuccess() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "report down mic success result success", currentSessionId)
    }

    /**
     * The named event argument skips the session-id position, so this entry has no session id. It
     * uses the same event name as logOnlineLogin and logOnlineLoginFailure, which lets the three
     * login entries be grouped by event.
     */
    override fun logOnlineLoginSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "online login success", event = "agora_rt_login")
    }

    /**
     * The fourth positional argument is the event name, shared with logClassHeartbeatStart and
     * logClassHeartbeatFailure. For example, code 2 gives "class heartbeat stop:code=2".
     */
    override fun logClassHeartbeatStop(code: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class heartbeat stop:code=$code", currentSessionId, "agora_rt_heartbeat"
        )
    }

    /**
     * Code and message are packed into one text. For example, code 17 with msg "timeout" gives
     * "rtc join channel fail 17(timeout)". The event name matches logRtcJoinChannel and
     * logRtcJoinChannelSuccess.
     */
    override fun logRtcJoinChannelFailure(code: Int, msg: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc join channel fail $code($msg)", currentSessionId, "agora_rtc_join"
        )
    }

    /**
     * Both api and result are nullable, and Kotlin string templates render null as the word null.
     * For example, code -2, api null and result "x" give "rtc onApiCallExecuted -2 api:null
     * result:x".
     */
    override fun logRtcApiCallExecuted(code: Int, api: String?, result: String?) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc onApiCallExecuted $code api:$api result:$result", currentSessionId, "agora_rtc_exec_error"
        )
    }

    /**
     * Reads errorCode.code and reason from the error. The entry has no session id and shares its
     * event name with logClassCallStart, logClassCallStartSuccess and logClassCallStop.
     */
    override fun logClassCallStartFailure(error: ClassCallStartError) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class call start failure, state:${error.errorCode.code}, reason:${error.reason}",
            event = "agora_rt_joinroom"
        )
    }

    /**
     * ClassRoomError exposes its code through classRoomErrorCode, whereas ClassCallStartError and
     * LoginError use errorCode. Copying a format string between these methods needs that property
     * changed.
     */
    override fun logRtcTokenRefreshFailure(error: ClassRoomError) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc token refresh error, state:${error.classRoomErrorCode.code}, reason:${error.reason}",
            currentSessionId, "agora_rtc_token_failure"
        )
    }

    /**
     * Logged without a session id, with the same login event name as logOnlineLoginSuccess.
     */
    override fun logOnlineLoginFailure(error: LoginError) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "online login fail code:${error.errorCode.code}, reason:${error.reason}",
            event = "agora_rt_login"
        )
    }

    /**
     * Only tag and text are passed here, so neither a session id nor an event name is attached.
     * The same holds for the other local-video, scale and display status methods.
     */
    override fun logLocalVideoStatus(status: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "local video status = $status")
    }

    /**
     * The token string itself is not written to the message text.
     */
    override fun logOnlineLogin(token: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "online login", event = "agora_rt_login"
        )
    }

    /**
     * A null error prints as null. For example, appId "a1" with error null gives "rtc created
     * error by a1, null".
     */
    override fun logRtcCreateError(appId: String, error: String?) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc created error by $appId, $error", currentSessionId
        )
    }

    override fun logRtcJoinChannel(channel: String, uid: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc join channel:$channel uid:$uid", currentSessionId, "agora_rtc_join"
        )
    }

    /**
     * The list is formatted by its own toString. For example, ["a", "b"] gives "rtm get channel
     * members success [a, b]", and a null list prints null.
     */
    override fun logRtmGetChannelMembersSuccess(list: List<String>?) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm get channel members success $list", currentSessionId)
    }

    override fun logVideoAuth(isOpenVideo: Boolean, hasAuth: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(),
            "video auth api: isOpenVideo = $isOpenVideo, hasAuth = $hasAuth")
    }

    /**
     * State and reason appear through their own toString values. Unlike logRtcStateChanged, this
     * entry gets no event name.
     */
    override fun logRtmStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm state changed,state:$state, reason:$reason", currentSessionId
        )
    }

    /**
     * The uid and elapsed values are written exactly as passed, with no unit conversion or
     * checking.
     */
    override fun logRtcUserJoined(uid: Int, elapsed: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc user joined uid:$uid，elapsed:$elapsed", currentSessionId
        )
    }

    override fun logRtcRemoteAudioMuted(uid: Int, mute: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc audio remote uid:$uid, mute:$mute", currentSessionId)
    }

    /**
     * This is the only state-change entry given an event name. RTM state changes are logged with
     * text and session id alone.
     */
    override fun logRtcStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc state changed state:$state, reason:$reason", currentSessionId, "agora_rtc_state_change"
        )
    }

    /**
     * Shares its event name with logOnlineHeartbeatStop and passes no session id, so these online
     * heartbeat entries do not depend on an open class session.
     */
    override fun logOnlineHeartbeatStart() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "online heartbeart start", event = "agora_rt_online"
        )
    }

    override fun logReportJoinRtcChannelFailure(code: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "report join rtc channel fail $code", currentSessionId
        )
    }

    override fun logEnableLocalVideo(enabled: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "enable local video，enable = $enabled")
    }

    /**
     * The field is assigned before the log call, and the entry is written with the sessionId
     * parameter, which equals the new field value. There is no check for an already open session,
     * so a second call simply overwrites the id. For example, after open("s1"), logRtcLeaveChannel
     * writes its entry with "s1".
     */
    override fun logClassSessionOpen(sessionId: String) {
        currentSessionId = sessionId
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class session open", sessionId
        )
    }

    override fun logRtcRemoteVideoEnabled(uid: Int, enabled: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc video remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    override fun logRtcUserLeft(uid: Int, reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc user left uid:$uid，reason:$reason", currentSessionId
        )
    }

    /**
     * Uses the sessionId passed in, not currentSessionId. The entry therefore carries whatever
     * session the caller names, even after logClassSessionClose has reset the field.
     */
    override fun logRtcLogFilePath(url: String, sessionId: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc log file path :$url", sessionId
        )
    }

    override fun logOnlineHeartbeatStop() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "online heartbeart stop", event = "agora_rt_online"
        )
    }

    /**
     * The error text is appended after a space, and the entry shares the heartbeat event name with
     * start and stop.
     */
    override fun logClassHeartbeatFailure(error: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class heartbeat fail $error", currentSessionId, "agora_rt_heartbeat"
        )
    }

    override fun logFrontCoverUploadFailure(reason: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover upload failure,reason:$reason", currentSessionId)
    }

    override fun logLocalVideoSwitchStatus(state: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "local video switch status = $state")
    }

    override fun logRtcRemoteAudioFirstFrame(uid: Int, elapsed: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc audio remote first frame uid:$uid, elapsed:$elapsed", currentSessionId
        )
    }

    override fun logRtcRemoteCameraEnabled(uid: Int, enabled: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc camera remote uid:$uid, enabled:$enabled", currentSessionId)
    }

    override fun logClassCallStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class call start", event = "agora_rt_joinroom")
    }

    /**
     * The board sync start, failure, completed and stop entries all share one event name and the
     * current session id, so a sync run can be followed as one group.
     */
    override fun logSyncBoardStart(lastOpsId: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "sync board start lastOpsId:$lastOpsId", currentSessionId, "agora_rt_syncboard"
        )
    }

    override fun logSyncBoardFailure(error: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "sync board fail:reason=$error", currentSessionId, "agora_rt_syncboard"
        )
    }

    override fun logRemoteVideoStreamMuteStatus(muted: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "remote video stream mute status = $muted")
    }

    override fun logFirstRemoteVideoFrame(uid: Int, elapsed: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "on first remote video frame")
    }

    override fun logClassCallStartSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class call start success", event = "agora_rt_joinroom")
    }

    override fun logRtmJoinChannel(channel: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm join channel:$channel", currentSessionId, "agora_rtm_join"
        )
    }

    /**
     * The new role is written before the old one. Both integers are logged as given, with no
     * mapping to role names.
     */
    override fun logReportChangeRole(newRole: Int, oldRole: Int) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "report change role: newRole = $newRole, oldRole = $oldRole", currentSessionId
        )
    }

    override fun logVideoWindowScaleStatus(status: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "video window scale status = $status")
    }

    override fun logRtmJoinChannelFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm join channel fail, reason:$reason", currentSessionId, "agora_rtm_join"
        )
    }

    override fun logClassCallStop() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class call stop", event = "agora_rt_joinroom")
    }

    override fun logRtmLeaveChannelFailure(reason: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm leave channel fail, reason:$reason", currentSessionId)
    }

    override fun logVideoWindowDisplayStatus(status: Boolean) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "video window display status = $status")
    }

    override fun logRtmChannelMemberJoined(userId: String?) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm channel member joined, userId:$userId", currentSessionId
        )
    }

    override fun logClassHeartbeatStart() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class heartbeat start", currentSessionId, "agora_rt_heartbeat"
        )
    }

    /**
     * The boolean becomes a word, so true gives "reply invite result: accept" and false gives
     * "reply invite result: reject".
     */
    override fun logReplyInviteResult(accept: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "reply invite result: ${if (accept) "accept" else "reject"}", currentSessionId
        )
    }

    override fun logRtmGetChannelMembersFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm get channel members fail, reason:$reason", currentSessionId
        )
    }

    override fun logRtmChannelMemberLeft(userId: String?) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm channel member left, userId:$userId", currentSessionId
        )
    }

    override fun logQosStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "qos start", currentSessionId)
    }

    override fun logRtcCreated(appId: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc created by $appId", currentSessionId
        )
    }

    override fun logRtmChannelMemberCountUpdated(count: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm channel member count updated: $count", currentSessionId
        )
    }

    override fun logReceiveReplyInviteResult(accept: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "receive reply invite result: ${if (accept) "accept" else "reject"}", currentSessionId
        )
    }

    override fun logQosStop() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "qos stop", currentSessionId)
    }

    override fun logRtcLeaveChannelFailure(reason: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc leave channel fail $reason", currentSessionId)
    }

    /**
     * True maps to "success" and false to "failed". logReceiveUpMicResult, logDownMicResult and
     * logReceiveDownMicResult use the same mapping.
     */
    override fun logUpMicResult(state: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "up mic result: ${if (state) "success" else "failed"}", currentSessionId
        )
    }

    override fun logRtcTokenWillExpire(token: String?) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc token will expire", currentSessionId, "agora_rtc_token_expire"
        )
    }

    override fun logReportJoinRtcChannel() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "report join rtc channel", currentSessionId)
    }

    /**
     * Writes the caller's text verbatim under classroomTag with the current session id but no
     * event name. It is the free-form entry for messages that have no dedicated method.
     */
    override fun logMessage(msg: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            msg, currentSessionId
        )
    }

    override fun logReceiveUpMicResult(state: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "receive up mic result: ${if (state) "success" else "failed"}", currentSessionId
        )
    }

    override fun logRtcLocalAudioFirstFrame(elapsed: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc audio local first frame elapsed:$elapsed", currentSessionId
        )
    }

    override fun logReportJoinRtcChannelSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "report join rtc channel success", currentSessionId)
    }

    override fun logLoadImageFailure(msg: String) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "load image fail:reason=$msg", currentSessionId
        )
    }

    override fun logRtcAudioRouteChanged(routing: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc audio route changed routing:$routing", currentSessionId
        )
    }

    override fun logDownMicResult(state: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "down mic result: ${if (state) "success" else "failed"}", currentSessionId
        )
    }

    override fun logFrontCoverDrawSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover draw success", currentSessionId)
    }

    /**
     * The crash text is appended after "class crash because", together with the current session
     * id.
     */
    override fun logClassCrash(crashInfo: String) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class crash because $crashInfo", currentSessionId
        )
    }

    override fun logFirstLocalVideoFrame(index: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "on first local video frame")
    }

    override fun logReceiveDownMicResult(state: Boolean) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "receive down mic result: ${if (state) "success" else "failed"}", currentSessionId
        )
    }

    override fun logFrontCoverDrawFailure() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover draw failure", currentSessionId)
    }

    /**
     * Unlike logRtcInnerError, this entry carries an event name, so RTC errors can be grouped by
     * event while inner errors appear only as text.
     */
    override fun logRtcError(reason: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc error, reason:$reason", currentSessionId, "agora_rtc_on_error")
    }

    override fun logChangeRole(role: String) {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "change role: $role", currentSessionId)
    }

    override fun logFrontCoverAlreadyDrawn() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover already draw", currentSessionId)
    }

    override fun logDrawBoardDataUploadFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "draw board data upload failure, reason:$reason", currentSessionId
        )
    }

    override fun logFrontCoverUpload() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover upload", currentSessionId)
    }

    /**
     * The close line is written first, while currentSessionId still holds the closing session, and
     * the field is reset afterwards. Swapping these steps would tag the close entry with the
     * no-session marker. Any later logClassSessionCloseSuccess or logClassSessionCloseFailure sees
     * the marker.
     */
    override fun logClassSessionClose(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class session close，reason=$reason", currentSessionId
        )
        currentSessionId = "@"
    }

    override fun logFrontCoverUploadSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "front cover upload success", currentSessionId)
    }

    /**
     * Reads the field at call time, so whether this entry carries the session id depends on
     * whether it is logged before or after logClassSessionClose.
     */
    override fun logClassSessionCloseFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "class session close fail $reason", currentSessionId
        )
    }

    override fun logSyncBoardCompleted() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "sync board completed", currentSessionId, "agora_rt_syncboard"
        )
    }

    override fun logRtmInnerError(code: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm inner error,code=$code", currentSessionId)
    }

    override fun logSyncBoardStop() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "sync board stop", currentSessionId, "agora_rt_syncboard"
        )
    }

    override fun logRtcInnerError(code: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc inner error,code=$code", currentSessionId)
    }

    override fun logRtmJoinChannelSuccess() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtm join channel success", currentSessionId, "agora_rtm_join"
        )
    }

    override fun logSendNotifyJoinRtcFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "send NotifyJoinRtc cmd failed，reason == $reason", currentSessionId
        )
    }

    override fun logRtmLeaveChannel() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm leave channel", currentSessionId)
    }

    override fun logReceivedNotifyJoinRtc(rtcUid: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "received NotifyJoinRtc cmd，rtcUid == $rtcUid", currentSessionId
        )
    }

    override fun logRtmLeaveChannelSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm leave channel success", currentSessionId)
    }

    /**
     * Logged with the current session id, unlike logClassDispatchSuccess further down, which
     * writes a similar version number without one.
     */
    override fun logDispatchVersionSuccess(version: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "dispatchVersion Api success，version == $version", currentSessionId
        )
    }

    override fun logRtmGetChannelMembers() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtm get channel members", currentSessionId)
    }

    override fun logDispatchVersionFailure(reason: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "dispatchVersion Api failed，reason == $reason", currentSessionId
        )
    }

    override fun logRtcJoinChannelSuccess() {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "rtc join channel success", currentSessionId, "agora_rtc_join"
        )
    }

    override fun logCurrentClassSessionVersion(version: Int) {
        FudaoRTLog.log(
            FDClientLogApi.classroomTag(),
            "current classession version，version == $version", currentSessionId
        )
    }

    override fun logRtcRejoinChannelSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc rejoin channel success", currentSessionId)
    }

    /**
     * The text keeps the "success result" prefix even on failure. For example, code 5 gives
     * "report up mic success result failed，code = 5".
     */
    override fun logReportUpMicFailure(code: Int) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "report up mic success result failed，code = $code", currentSessionId
        )
    }

    override fun logRtcLeaveChannel() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc leave channel", currentSessionId)
    }

    override fun logReportDownMicFailure(code: Int) {
        FudaoRTLog.log(
            FDClientLogApi.interactionTag(),
            "report down mic success result failed,code = $code", currentSessionId
        )
    }

    override fun logRtcLeaveChannelSuccess() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "rtc leave channel success", currentSessionId)
    }

    /**
     * This and the following methods are not interface overrides. Callers must reference
     * FDClientLogApiImpl directly rather than FDClientLogApi to reach them.
     */
    fun logClickOpenVideo() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "click open video", currentSessionId)
    }

    fun logClickCloseVideo() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "click close video", currentSessionId)
    }

    /**
     * Picks one of two fixed texts rather than interpolating the boolean, so the entry reads
     * "click enable local video" or "click disable local video".
     */
    fun logClickLocalVideo(isOn: Boolean) {
        if (isOn) {
            FudaoRTLog.log(FDClientLogApi.interactionTag(), "click enable local video", currentSessionId)
        } else {
            FudaoRTLog.log(FDClientLogApi.interactionTag(), "click disable local video", currentSessionId)
        }
    }

    /**
     * The QA click entries pass no session id, so they carry FudaoRTLog's default rather than the
     * class session.
     */
    fun logClickAcceptQa() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "click accept qa")
    }

    fun logClickRefuseQa() {
        FudaoRTLog.log(FDClientLogApi.interactionTag(), "click refuse qa")
    }

    fun logNetCheckStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "net check start")
    }

    /**
     * Embedded newlines make one entry span three lines. For example, netState "good" and rtt 40
     * give "net check success\nnet state = good\nrtt = 40".
     */
    fun logNetCheckSuccess(netState: String, rtt: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "net check success\nnet state = $netState" + "\nrtt = $rtt")
    }

    /**
     * Default arguments allow a bare logNetCheckFailure() call, in which case the code line reads
     * "code = 0".
     */
    fun logNetCheckFailure(code: Int = 0, msg: String = "") {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "net check failure\ncode = $code" + "\nmsg = $msg")
    }

    fun logSpeakerCheckStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "speaker check start")
    }

    /**
     * Writes one of two fixed texts depending on the result, with no session id attached.
     */
    fun logSpeakerCheckResult(success: Boolean) {
        if (success) {
            FudaoRTLog.log(FDClientLogApi.classroomTag(), "speaker check success")
        } else {
            FudaoRTLog.log(FDClientLogApi.classroomTag(), "speaker check failure")
        }
    }

    fun logMicCheckStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "mic check start")
    }

    /**
     * Mirrors logSpeakerCheckResult: one fixed text per outcome and no session id.
     */
    fun logMicCheckResult(success: Boolean) {
        if (success) {
            FudaoRTLog.log(FDClientLogApi.classroomTag(), "mic check success")
        } else {
            FudaoRTLog.log(FDClientLogApi.classroomTag(), "mic check failure")
        }
    }

    /**
     * Like the other device and network check entries, this passes only tag and text.
     */
    fun logDeviceCheckStart() {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "device check start")
    }

    /**
     * The version is written without a session id, so these dispatch entries are not tied to the
     * class session.
     */
    fun logClassDispatchSuccess(version: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class dispatch success version:$version")
    }

    /**
     * The error code is appended after "errorcode:". For example, 3 gives "class dispatch fail
     * errorcode:3".
     */
    fun logClassDispatchFailure(errorCode: Int) {
        FudaoRTLog.log(FDClientLogApi.classroomTag(), "class dispatch fail errorcode:$errorCode")
    }
}
