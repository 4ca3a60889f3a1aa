/*
 * Turns each client event of a live class (login, heartbeats, RTM and RTC channel traffic,
 * microphone invitations, board sync, cover uploads, device checks) into one line through
 * FudaoRTLog.log. Each line is tagged with either FDClientLogApi.mainTag() or interactionTag().
 * The only state is currentSessionId: classSessionOpen sets it, and classSessionClose resets it to
 * "@" after writing its own line, so session-aware calls made between the two are stamped with the
 * open session's id. Many calls also pass a category string that groups related events, such as
 * joins or heartbeats. correctTime is the one member that returns a value instead of logging.
 */
package com.allalix.fudaoagora.corev1

import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.FDClientLogApi
import com.allalix.fudao.v1.LoginError
import com.allalix.fudao.v1.rtc.YxRTC
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaolog.helper.CorrectTimeHelper

/**
 * As a singleton it holds one currentSessionId for the whole process, so a second classSessionOpen
 * replaces the id used by every later session-aware call.
 */
object FDClientLogApiImpl : FDClientLogApi {

  // "@" while no class session is open
  private var currentSessionId = "@"

  /**
   * Written under agora_rt_login with no session id, like the other login and online-heartbeat
   * calls.
   */
  override fun onlineLogin(token: String) {
    // the token is a credential, so only a mask goes into the log
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "online login token=***",
        category = "agora_rt_login"
    )
  }

  /**
   * Shares the agora_rt_login category with onlineLogin and reportLoginError, so a login attempt
   * and its outcome can be filtered together.
   */
  override fun onlineLoginSuccess() {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "online login success",
        category = "agora_rt_login"
    )
  }

  /**
   * Interaction events use interactionTag() rather than mainTag(), which keeps microphone
   * handshakes apart from connection events; they carry the session id but no category.
   */
  override fun receiveCancelInviteUpMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive cancel invite up mic", currentSessionId)
  }

  override fun receiveDownMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive down mic", currentSessionId)
  }

  /**
   * The Boolean is turned into a word, so receiveDownMicResult(false) writes "receive down mic
   * result: failed".
   */
  override fun receiveDownMicResult(success: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "receive down mic result: ${if (success) "success" else "failed"}",
        currentSessionId
    )
  }

  override fun receiveInviteUpMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "receive invite up mic", currentSessionId)
  }

  /**
   * accept=true writes "accept" and false writes "reject"; replyInviteResult uses the same mapping
   * for the local reply.
   */
  override fun receiveReplyInviteResult(accept: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "receive reply invite result: ${if (accept) "accept" else "reject"}",
        currentSessionId
    )
  }

  override fun receiveUpMicResult(success: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "receive up mic result: ${if (success) "success" else "failed"}",
        currentSessionId
    )
  }

  /**
   * Reads the numeric code through error.errorCode.code and the free-text reason, so a code of 3
   * with reason "timeout" gives "online login fail code:3, reason:timeout".
   */
  override fun reportLoginError(error: LoginError) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "online login fail code:${error.errorCode.code}, reason:${error.reason}",
        category = "agora_rt_login"
    )
  }

  /**
   * Online heartbeat start and stop share agora_rt_online and are not tied to a class session;
   * classHeartbeatStart and classHeartbeatStop are the session-bound counterparts.
   */
  override fun onlineHeartbeatStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "online heartbeart start", category = "agora_rt_online")
  }

  override fun onlineHeartbeatStop() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "online heartbeart stop", category = "agora_rt_online")
  }

  /**
   * state and reason are interpolated through their string form, and the line carries the session
   * id but no category, unlike rtcConnectionChanged, which uses agora_rtc_state_change.
   */
  override fun rtmConnectionChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtm state changed,state:${state}, reason:$reason",
        currentSessionId
    )
  }

  /**
   * The class-call start, success, failure and stop events all go under agora_rt_joinroom without
   * a session id, so they are grouped only by category.
   */
  override fun classCallStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class call start", category = "agora_rt_joinroom")
  }

  override fun classCallStartSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class call start success", category = "agora_rt_joinroom")
  }

  /**
   * The error's code, read through error.errorCode.code, appears in the text under the label
   * "state".
   */
  override fun reportClassCallStartError(error: ClassCallStartError) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "class call start failure, state:${error.errorCode.code}, reason:${error.reason}",
        category = "agora_rt_joinroom"
    )
  }

  override fun classCallStop() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class call stop", category = "agora_rt_joinroom")
  }

  /**
   * Stores sessionId before logging, so this line and every later session-aware one carry the new
   * id until classSessionClose runs.
   */
  override fun classSessionOpen(sessionId: String) {
    currentSessionId = sessionId
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class session open", sessionId)
  }

  /**
   * Class heartbeat calls pass the session id and agora_rt_heartbeat positionally, the session id
   * as the third argument and the category as the fourth.
   */
  override fun classHeartbeatStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class heartbeat start", currentSessionId, "agora_rt_heartbeat")
  }

  /**
   * code is written as given, so classHeartbeatStop(2) gives "class heartbeat stop:code=2".
   */
  override fun classHeartbeatStop(code: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "class heartbeat stop:code=$code",
        currentSessionId,
        "agora_rt_heartbeat"
    )
  }

  override fun classHeartbeatFail(error: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "class heartbeat fail $error",
        currentSessionId,
        "agora_rt_heartbeat"
    )
  }

  override fun qosStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "qos start", currentSessionId)
  }

  override fun qosStop() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "qos stop", currentSessionId)
  }

  override fun reportJoinRtcChannel() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "report join rtc channel", currentSessionId)
  }

  override fun reportJoinRtcChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "report join rtc channel success", currentSessionId)
  }

  /**
   * The failure code is appended to the message, so reportUpMicFailed(17) ends with "code = 17";
   * reportUpMicSuccess is its counterpart.
   */
  override fun reportUpMicFailed(error: Int) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "report up mic success result failed，code = $error",
        currentSessionId
    )
  }

  override fun reportUpMicSuccess() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "report up mic success result success", currentSessionId)
  }

  override fun reportJoinRtcChannelFail(error: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "report join rtc channel fail $error",
        currentSessionId
    )
  }

  /**
   * The front-cover events (draw success, failure, already drawn, upload and its outcome) all
   * carry the session id and no category.
   */
  override fun frontCoverDrawSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "front cover draw success", currentSessionId)
  }

  override fun frontCoverDrawFailure() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "front cover draw failure", currentSessionId)
  }

  override fun frontCoverAlreadyDraw() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "front cover already draw", currentSessionId)
  }

  override fun frontCoverUpload() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "front cover upload", currentSessionId)
  }

  override fun frontCoverUploadSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "front cover upload success", currentSessionId)
  }

  /**
   * errorCode is written under the label reason, so 500 gives "front cover upload
   * failure,reason:500".
   */
  override fun frontCoverUploadFailure(errorCode: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "front cover upload failure,reason:$errorCode",
        currentSessionId
    )
  }

  /**
   * Board sync events share agora_rt_syncboard; lastOpsId is written so the starting point of a
   * sync can be matched with its later completed or fail line.
   */
  override fun syncBoardStart(lastOpsId: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "sync board start lastOpsId:$lastOpsId",
        currentSessionId,
        "agora_rt_syncboard"
    )
  }

  override fun syncBoardFail(error: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "sync board fail:reason=$error",
        currentSessionId,
        "agora_rt_syncboard"
    )
  }

  override fun syncBoardCompleted() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "sync board completed", currentSessionId, "agora_rt_syncboard")
  }

  override fun syncBoardStop() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "sync board stop", currentSessionId, "agora_rt_syncboard")
  }

  override fun upMicResult(success: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "up mic result: ${if (success) "success" else "failed"}",
        currentSessionId
    )
  }

  /**
   * RTM join, success and fail share agora_rtm_join, whereas the RTM leave calls carry the session
   * id but no category.
   */
  override fun rtmJoinChannel(channel: String) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm join channel:$channel", currentSessionId, "agora_rtm_join")
  }

  override fun rtmJoinChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm join channel success", currentSessionId, "agora_rtm_join")
  }

  override fun rtmJoinChannelFail(reason: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtm join channel fail, reason:$reason",
        currentSessionId,
        "agora_rtm_join"
    )
  }

  override fun rtmLeaveChannel() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm leave channel", currentSessionId)
  }

  override fun rtmLeaveChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm leave channel success", currentSessionId)
  }

  override fun rtmLeaveChannelFail(reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm leave channel fail, reason:$reason", currentSessionId)
  }

  override fun rtmGetChannelMembers() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm get channel members", currentSessionId)
  }

  /**
   * The message marks a successful channel-member fetch. The list is interpolated with Kotlin's
   * list formatting, so ["a", "b"] gives "[a, b]" and a null list gives "null".
   */
  override fun reportStringList(list: List<String>?) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm get channel members success $list", currentSessionId)
  }

  override fun rtmGetChannelMembersFail(reason: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtm get channel members fail, reason:$reason",
        currentSessionId
    )
  }

  override fun rtmChannelMemberCountUpdated(count: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm channel member count updated: $count", currentSessionId)
  }

  /**
   * userId may be null, in which case the text shows "userId:null"; rtmChannelMemberLeft behaves
   * the same way.
   */
  override fun rtmChannelMemberJoined(userId: String?) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm channel member joined, userId:$userId", currentSessionId)
  }

  override fun rtmChannelMemberLeft(userId: String?) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm channel member left, userId:$userId", currentSessionId)
  }

  override fun sendDownMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "send down mic", currentSessionId)
  }

  override fun sendInviteUpMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "send invite up mic", currentSessionId)
  }

  /**
   * The appId is written into the message, also in rtcCreateError, where a null errorMsg shows as
   * "null".
   */
  override fun rtcCreated(appId: String) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc created by $appId", currentSessionId)
  }

  override fun rtcCreateError(appId: String, errorMsg: String?) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc created error by $appId, $errorMsg",
        currentSessionId
    )
  }

  /**
   * Channel name and uid go into one line under agora_rtc_join, a category shared with the fail
   * and success calls; rtcRejoinChannelSuccess has no category.
   */
  override fun rtcJoinChannel(channel: String, optionalUid: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc join channel:$channel uid:$optionalUid",
        currentSessionId,
        "agora_rtc_join"
    )
  }

  /**
   * Code 17 with msg "busy" gives "rtc join channel fail 17(busy)".
   */
  override fun rtcJoinChannelFail(code: Int, msg: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc join channel fail $code($msg)",
        currentSessionId,
        "agora_rtc_join"
    )
  }

  override fun rtcJoinChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc join channel success", currentSessionId, "agora_rtc_join")
  }

  override fun rtcRejoinChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc rejoin channel success", currentSessionId)
  }

  override fun rtcLeaveChannel() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc leave channel", currentSessionId)
  }

  override fun rtcLeaveChannelFail(error: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc leave channel fail $error", currentSessionId)
  }

  override fun rtcLeaveChannelSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc leave channel success", currentSessionId)
  }

  /**
   * elapsed is written as received, with no unit added.
   */
  override fun rtcUserJoined(uid: Int, elapsed: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc user joined uid:$uid，elapsed:$elapsed", currentSessionId)
  }

  override fun rtcUserLeft(uid: Int, reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc user left uid:$uid，reason:$reason", currentSessionId)
  }

  override fun rtcLocalAudioFirstFrame(elapsed: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc audio local first frame elapsed:$elapsed", currentSessionId)
  }

  override fun rtcRemoteAudioFirstFrame(uid: Int, elapsed: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc audio remote first frame uid:$uid, elapsed:$elapsed",
        currentSessionId
    )
  }

  override fun rtcRemoteAudioMuted(uid: Int, mute: Boolean) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc audio remote uid:$uid, mute:$mute", currentSessionId)
  }

  override fun rtcRemoteVideoEnabled(uid: Int, enabled: Boolean) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc video remote uid:$uid, enabled:$enabled", currentSessionId)
  }

  override fun rtcRemoteCameraEnabled(uid: Int, enabled: Boolean) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc camera remote uid:$uid, enabled:$enabled", currentSessionId)
  }

  /**
   * Uses agora_rtc_state_change, so RTC connection changes can be filtered apart from the RTM
   * ones, which carry no category.
   */
  override fun rtcConnectionChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc state changed state:${state}, reason:$reason",
        currentSessionId,
        "agora_rtc_state_change"
    )
  }

  override fun rtcAudioRouteChanged(routing: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc audio route changed routing:$routing", currentSessionId)
  }

  override fun cancelInviteUpMic() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "cancel invite up mic", currentSessionId)
  }

  override fun changeRole(role: String) {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "change role: $role", currentSessionId)
  }

  /**
   * Only the event is written; the token argument is not put into the text.
   */
  override fun rtcTokenWillExpire(token: String?) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc token will expire",
        currentSessionId,
        "agora_rtc_token_expire"
    )
  }

  override fun rtcTokenRefreshSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc token refresh success", currentSessionId)
  }

  /**
   * The code comes from error.classRoomErrorCode.code. The text always begins "rtc token refresh
   * error", and the line goes under agora_rtc_token_failure whatever the error is.
   */
  override fun reportClassRoomError(error: ClassRoomError) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc token refresh error, state:${error.classRoomErrorCode.code}, reason:${error.reason}",
        currentSessionId,
        "agora_rtc_token_failure"
    )
  }

  /**
   * Two RTC error paths have their own categories: agora_rtc_on_error here and
   * agora_rtc_exec_error in rtcOnApiCallExecuted.
   */
  override fun rtcError(reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc error, reason:$reason", currentSessionId, "agora_rtc_on_error")
  }

  override fun rtcConnectionLost() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc connection lost", currentSessionId)
  }

  /**
   * err, api and result are written in that order, and a null api or result shows as "null".
   */
  override fun rtcOnApiCallExecuted(err: Int, api: String?, result: String?) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc onApiCallExecuted $err api:$api result:$result",
        currentSessionId,
        "agora_rtc_exec_error"
    )
  }

  override fun classFinished() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class finished", currentSessionId)
  }

  override fun drawBoardDataUpload() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "draw board data upload", currentSessionId)
  }

  override fun drawBoardDataUploadSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "draw board data upload success", currentSessionId)
  }

  override fun drawBoardDataUploadFailure(reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "draw board data upload failure, reason:$reason", currentSessionId)
  }

  /**
   * Order matters here. The close line is written while the session id is still set, and only then
   * is the id reset, so classSessionCloseSuccess or classSessionCloseFail called afterwards are
   * stamped "@".
   */
  override fun classSessionClose(reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class session close，reason=$reason", currentSessionId)
    currentSessionId = "@"
  }

  /**
   * Reads currentSessionId at call time, so its stamp depends on whether classSessionClose has
   * already run.
   */
  override fun classSessionCloseSuccess() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class session close success", currentSessionId)
  }

  override fun classSessionCloseFail(reason: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class session close fail $reason", currentSessionId)
  }

  /**
   * Image-load events use interactionTag() and the session id.
   */
  override fun loadImageStart() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "load image start", currentSessionId)
  }

  override fun loadImageSuccess() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "load image success", currentSessionId)
  }

  override fun loadImageFail(msg: String) {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "load image fail:reason=$msg", currentSessionId)
  }

  /**
   * The methods from here to logClassDispatchFailure belong to this object only and not to
   * FDClientLogApi, so callers must name FDClientLogApiImpl directly to reach them.
   */
  fun clickOpenVideo() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "click open video", currentSessionId)
  }

  fun clickCloseVideo() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "click close video", currentSessionId)
  }

  /**
   * One message per Boolean: true gives "click enable local video" and false gives "click disable
   * local video".
   */
  fun logLocalVideoToggle(enable: Boolean) {
    if (enable) {
      FudaoRTLog.log(FDClientLogApi.interactionTag(), "click enable local video", currentSessionId)
    } else {
      FudaoRTLog.log(FDClientLogApi.interactionTag(), "click disable local video", currentSessionId)
    }
  }

  /**
   * Unlike the video clicks, the QA clicks pass no session id.
   */
  fun clickAcceptQa() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "click accept qa")
  }

  fun clickRefuseQa() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "click refuse qa")
  }

  /**
   * Device, network, speaker and mic checks carry neither a session id nor a category.
   */
  fun logNetCheckStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "net check start")
  }

  /**
   * The text has a line break after "net check success", so the net state and rtt land on the
   * second line.
   */
  fun logNetCheckSuccess(netState: String, rtt: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "net check success\nnet state = ${netState}" + "rtt = $rtt"
    )
  }

  /**
   * Both parameters have defaults, so logNetCheckFailure() with no arguments writes code = 0 and
   * an empty msg.
   */
  fun logNetCheckFailure(errorCode: Int = 0, msg: String = "") {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "net check failure\ncode = $errorCode" + "msg = $msg"
    )
  }

  fun logSpeakerCheckStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "speaker check start")
  }

  /**
   * Writes one of two fixed messages chosen by isSuccess; logMicCheckResult follows the same
   * pattern.
   */
  fun logSpeakerCheckResult(isSuccess: Boolean) {
    if (isSuccess) {
      FudaoRTLog.log(FDClientLogApi.mainTag(), "speaker check success")
    } else {
      FudaoRTLog.log(FDClientLogApi.mainTag(), "speaker check failure")
    }
  }

  fun logMicCheckStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "mic check start")
  }

  fun logMicCheckResult(isSuccess: Boolean) {
    if (isSuccess) {
      FudaoRTLog.log(FDClientLogApi.mainTag(), "mic check success")
    } else {
      FudaoRTLog.log(FDClientLogApi.mainTag(), "mic check failure")
    }
  }

  fun logDeviceCheckStart() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "device check start")
  }

  /**
   * Dispatch results here have no session id, unlike dispatchVersionSuccess and
   * dispatchVersionFailed, which carry currentSessionId.
   */
  fun logClassDispatchSuccess(version: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class dispatch success version:$version")
  }

  fun logClassDispatchFailure(errorCode: Int) {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "class dispatch fail errorcode:$errorCode")
  }

  /**
   * Free-form hook: msg is written unchanged under mainTag() with the current session id.
   */
  override fun logMessage(msg: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        msg,
        currentSessionId
    )
  }

  /**
   * Uses the sessionId passed in, not currentSessionId, so the path is tied to the caller's
   * session even when none is open here.
   */
  override fun rtcLogFilePath(url: String, sessionId: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc log file path :$url",
        sessionId
    )
  }

  /**
   * Writes nothing to the log; it returns CorrectTimeHelper.currentTimeMillis() to callers of the
   * interface.
   */
  override fun correctTime(): Long {
    return CorrectTimeHelper.currentTimeMillis()
  }

  /**
   * This call and the local and remote video status calls after it write without a session id;
   * replyInviteResult is the exception among them.
   */
  override fun enableLocalVideo(enabled: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "enable local video，enable = $enabled"
    )
  }

  /**
   * elapsed is accepted but not written; firstRemoteVideoFrame likewise leaves out uid and
   * elapsed.
   */
  override fun firstLocalVideoFrame(elapsed: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "on first local video frame"
    )
  }

  /**
   * muted is printed raw, so true reads "local video switch status = true".
   */
  override fun localVideoSwitchStatus(muted: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "local video switch status = $muted"
    )
  }

  override fun remoteVideoStreamMuteStatus(muted: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "remote video stream mute status = $muted"
    )
  }

  override fun firstRemoteVideoFrame(uid: Int, elapsed: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "on first remote video frame"
    )
  }

  override fun replyInviteResult(accept: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "reply invite result: ${if (accept) "accept" else "reject"}",
        currentSessionId
    )
  }

  /**
   * Roles are logged as integers, new before old, whereas changeRole logs a role string.
   */
  override fun reportChangeRole(newRole: Int, oldRole: Int) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "report change role: newRole = $newRole, oldRole = $oldRole"
                + "",
        currentSessionId
    )
  }

  /**
   * Mirrors reportUpMicFailed for the down-mic path, so code 5 ends with "code = 5".
   */
  override fun reportDownMicFailed(error: Int) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "report down mic success result failed,code = $error",
        currentSessionId
    )
  }

  override fun reportDownMicSuccess() {
    FudaoRTLog.log(FDClientLogApi.interactionTag(), "report down mic success result success", currentSessionId)
  }

  /**
   * Both flags are written as true or false, without a session id.
   */
  override fun videoAuthApi(isOpenVideo: Boolean, hasAuth: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "video auth api: isOpenVideo = $isOpenVideo, hasAuth = $hasAuth"
    )
  }

  override fun localVideoStatus(opened: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "local video status = $opened"
    )
  }


  override fun videoWindowDisplayStatus(isDisplay: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "video window display status = $isDisplay"
    )
  }

  override fun videoWindowScaleStatus(isScale: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "video window scale status = $isScale"
    )
  }

  /**
   * RTM and RTC internal errors carry the code and the session id but no category, unlike
   * rtcError.
   */
  override fun rtmInnerError(error: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtm inner error,code=$error",
        currentSessionId
    )
  }

  override fun rtcInnerError(error: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "rtc inner error,code=$error",
        currentSessionId
    )
  }

  /**
   * crashInfo is written verbatim after "class crash because", with the session id attached.
   */
  override fun classCrash(crashInfo: String) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "class crash because $crashInfo",
        currentSessionId
    )
  }

  override fun currentClassSessionVersion(version: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "current classession version，version == $version",
        currentSessionId
    )
  }

  /**
   * Records the dispatch outcome inside the session, the failure with its reason and
   * dispatchVersionSuccess with the version received.
   */
  override fun dispatchVersionFailed(reason: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "dispatchVersion Api failed，reason == $reason",
        currentSessionId
    )
  }

  override fun dispatchVersionSuccess(version: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "dispatchVersion Api success，version == $version",
        currentSessionId
    )
  }

  override fun downMicResult(success: Boolean) {
    FudaoRTLog.log(
        FDClientLogApi.interactionTag(),
        "down mic result: ${if (success) "success" else "failed"}",
        currentSessionId
    )
  }

  /**
   * rtcUid is logged as received; sendNotifyJoinRtcSuccess and sendNotifyJoinRtcFailed record the
   * outgoing side of the same command.
   */
  override fun receivedNotifyJoinRtc(rtcUid: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "received NotifyJoinRtc cmd，rtcUid == $rtcUid",
        currentSessionId
    )
  }

  /**
   * The bad-network lines name the side (remote, rtc or rtm), and separate calls record the rtc
   * and rtm cases lasting more than one minute; none of them use a category.
   */
  override fun remoteBadNetwork() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "remote bad network", currentSessionId)
  }

  override fun remoteNetworkReconnected() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "remote network reconnected", currentSessionId)
  }

  override fun rtcBadNetwork() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc bad network", currentSessionId)
  }

  override fun rtcBadNetworkOverOneMinute() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtc bad network more than 1 minute", currentSessionId)
  }

  override fun rtmBadNetwork() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm bad network", currentSessionId)
  }

  override fun rtmBadNetworkOverOneMinute() {
    FudaoRTLog.log(FDClientLogApi.mainTag(), "rtm bad network more than 1 minute", currentSessionId)
  }

  override fun sendNotifyJoinRtcFailed(reason: Int) {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "send NotifyJoinRtc cmd failed，reason == $reason",
        currentSessionId
    )
  }

  override fun sendNotifyJoinRtcSuccess() {
    FudaoRTLog.log(
        FDClientLogApi.mainTag(),
        "send NotifyJoinRtc cmd success",
        currentSessionId
    )
  }

}
