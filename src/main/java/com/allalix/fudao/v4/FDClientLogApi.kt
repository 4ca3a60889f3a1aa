/*
 * Declares the sink for classroom diagnostic events, with one member per step of the room
 * lifecycle: RTC and RTM connection changes, the mic invite exchange, whiteboard sync, cover
 * upload, online login and the two heartbeats. Callers reach it through the nullable
 * YxFudao.clientLogApi, so every report is skipped while no implementation is set. Every member
 * except correctedTimeOffset returns Unit, so an implementation can only affect the caller through
 * that one value.
 */
package com.allalix.fudao.v4

import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtm.YxRTM

/**
 * Implementations cannot declare their own defaults for rtcApiCallExecuted, rtcCreatedError or
 * classSessionOpen, because Kotlin applies the defaults written here to every override.
 */
interface FDClientLogApi {
    fun rtmLeaveChannel()

    /**
     * HeartBeatManager passes the class session id as code. It reports only when its class timer
     * was running, so a repeated stop reports once.
     */
    fun classHeartbeatStop(code: Int)

    fun classCallStartSuccess()

    fun frontCoverDrawFailure()

    /**
     * Sent by HeartBeatManager.stopUserHeartBeat on every call, even when no user timer was
     * running.
     */
    fun onlineHeartbeatStop()

    fun rtmGetChannelMembers()

    fun rtcLeaveChannel()

    fun loadImageSuccess()

    fun loadImageStart()

    fun rtcJoinChannelSuccess()

    fun onlineLoginSuccess()

    fun rtcTokenRefreshSuccess()

    fun qosStop()

    fun reportJoinRtcChannel()

    fun classCallStart()

    fun rtcConnectionLost()

    fun frontCoverDrawSuccess()

    fun rtcBadNetwork()

    fun rtmClientLoginSuccess()

    fun classCallStop()

    fun rtmJoinChannelSuccess()

    /**
     * Sent each time a class heartbeat is started, after failCount and otherClientOnline have been
     * reset.
     */
    fun classHeartbeatStart()

    fun syncBoardCompleted()

    fun reportUpMicSuccessResultSuccess()

    fun rtmBadNetworkOverOneMinute()

    fun sendDownMic()

    /**
     * Reported after the room's onClassroomFinished callback runs, when a class heartbeat answers
     * with code 2003.
     */
    fun classFinished()

    fun sendInviteUpMic()

    fun rtmChannelMemberCountUpdated(count: Int)

    fun rtcAudioRemoteFirstFrame(uid: Int, elapsed: Int)

    fun getRtmTokenFailed(code: Int, type: String)

    fun rtcApiCallExecuted(code: Int, api: String? = "", result: String? = "")

    fun rtcCameraRemote(uid: Int, enabled: Boolean)

    fun classCallStartFailure(error: ClassCallStartError)

    fun rtcTokenRefreshError(error: ClassRoomError)

    fun onlineLoginFail(error: LoginError)

    fun rtcStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason)

    fun rtmStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason)

    fun onlineLoginWithToken(token: String)

    fun rtcJoinChannel(channel: String, uid: Int)

    fun rtmSendCmd(cmd: String, status: String)

    fun classSchemeDispatchSuccess(version: String, upgrade: String, appVersion: String)

    fun rtmGetChannelMembersSuccess(members: List<String>?)

    fun receiveReplyInviteResult(accepted: Boolean)

    fun videoAuthApi(isOpenVideo: Boolean, hasAuth: Boolean)

    fun drawBoardDataUploadSuccess()

    fun receiveDownMic()

    fun classSessionCloseWithReason(reason: Int)

    fun rtcUserLeft(uid: Int, reason: Int)

    fun rtcJoinChannelFail(code: Int, msg: String)

    fun rtcVideoRemote(uid: Int, enabled: Boolean)

    /**
     * Receives the text that NetErrorHelper.describeResult builds from a heartbeat response with a
     * non-zero code, once per failed tick.
     */
    fun classHeartbeatFail(error: String)

    fun classSchemeDispatchFail(errorCode: String, msg: String)

    fun receiveUpMicResult(success: Boolean)

    fun rtmClientLogoutSuccess()

    fun reportJoinRtcChannelSuccess()

    fun reportUpMicSuccessResultFailed(code: Int)

    fun onFirstRemoteVideoFrame(uid: Int, elapsed: Int)

    fun rtmRenewTokenFailed(reason: Int, type: String)

    fun rtcAudioRemoteMute(uid: Int, muted: Boolean)

    fun syncBoardFail(error: String)

    fun rtcCreatedError(appId: String, reason: String? = "")

    fun receiveDownMicResult(success: Boolean)

    /**
     * Sent once per startUserHeartBeat call, after the 20-second task is scheduled.
     */
    fun onlineHeartbeatStart()

    fun frontCoverUpload()

    fun receivedNotifyJoinRtcCmd(rtcUid: Int)

    fun rtcUserJoined(uid: Int, elapsed: Int)

    fun rtcCreatedBy(appId: String)

    fun rtcLogFilePath(url: String, sessionId: String)

    fun upMicResult(success: Boolean)

    fun syncBoardStop()

    fun onFirstLocalVideoFrame(uid: Int)

    fun reportChangeRole(newRole: Int, oldRole: Int)

    fun rtmJoinChannel(channel: String)

    fun localVideoSwitchStatus(status: Boolean)

    fun rtcRejoinChannelSuccess()

    fun rtcInnerError(code: Int)

    fun loadImageFail(msg: String)

    fun videoWindowDisplayStatus(status: Boolean)

    fun rtmLeaveChannelSuccess()

    fun rtcAudioLocalFirstFrameElapsed(elapsed: Int)

    fun rtmTokenExpired(type: String)

    fun downMicResult(success: Boolean)

    fun drawBoardDataUpload()

    fun rtmInnerError(code: Int)

    fun rtmChannelMemberLeft(userId: String?)

    fun replyInviteResult(accepted: Boolean)

    fun receiveInviteUpMic()

    fun currentClassSessionVersion(version: Int)

    fun checkRangeError(type: String)

    fun localVideoStatus(status: Boolean)

    /**
     * The only member that returns a value. Its result is a time offset held in a Long, and this
     * interface fixes no unit for it.
     */
    fun correctedTimeOffset(): Long

    fun drawBoardDataUploadFailure(reason: Int)

    fun rtmRenewTokenSuccess(type: String)

    fun videoWindowScaleStatus(status: Boolean)

    fun receiveCancelInviteUpMic()

    fun frontCoverUploadFailure(reason: Int)

    fun rtcTokenWillExpire(token: String?)

    fun remoteVideoStreamMuteStatus(muted: Boolean)

    fun frontCoverAlreadyDraw()

    fun rtmJoinChannelFail(reason: Int)

    fun changeRole(role: String)

    fun enableLocalVideo(enable: Boolean)

    fun log(msg: String)

    fun frontCoverUploadSuccess()

    fun rtmLeaveChannelFail(reason: Int)

    fun sendImageUrl(url: String)

    fun rtcBadNetworkOverOneMinute()

    fun rtcAudioRouteChanged(routing: Int)

    fun useUiVersion(version: String)

    fun onThePhone()

    fun rtmClientLogoutFailed(code: Int)

    /**
     * Callers that omit sessionId send the fixed default written here, so an implementation can't
     * tell an omitted id from that same literal passed explicitly.
     */
    fun classSessionOpen(sessionId: String = "@")

    fun remoteNetworkReconnected()

    fun rtcError(reason: Int)

    fun classCrash(crashInfo: String)

    fun rtcLeaveChannelSuccess()

    fun rtmGetChannelMembersFail(reason: Int)

    fun useClassSchemeVersion(version: String)

    fun classSessionCloseSuccess()

    fun syncBoardStart(lastOpsId: Int)

    fun getRtmTokenSuccess(type: String)

    fun switchUiVersion()

    fun dispatchVersionApiFailed(reason: Int)

    fun rtmChannelMemberJoined(userId: String?)

    fun rtmBadNetwork()

    fun classSessionCloseFail(reason: Int)

    fun rtmReceiveCmd(cmd: String)

    fun reportDownMicSuccessResultSuccess()

    fun rtcLeaveChannelFail(reason: Int)

    fun qosStart()

    fun sendNotifyJoinRtcFailed(reason: Int)

    fun otherPartyAppTerminate()

    fun dispatchVersionApiSuccess(version: Int)

    fun cancelInviteUpMic()

    fun reportJoinRtcChannelFail(reason: Int)

    fun sendNotifyJoinRtcSuccess()

    fun reportDownMicSuccessResultFailed(code: Int)

    fun remoteBadNetwork()

    fun rtmClientLoginFailed(code: Int)

    /**
     * Holds two log tags. The setters are private to the companion and nothing in it assigns them,
     * so outside code reads them as fixed values.
     */
    companion object {
        var actionTag: String = "action"
            private set

        var agoraTag: String = "agora"
            private set
    }

}
