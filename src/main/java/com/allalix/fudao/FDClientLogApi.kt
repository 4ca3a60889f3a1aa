/*
 * Declares the client-side logging callbacks for the SDK's lifecycle: login, calls, classroom
 * entry and exit, RTM and RTC events, whiteboard, courseware, media devices, network and app
 * state. HeartBeatManager reaches it through the nullable YxFudao.instance.clientLogApi with safe
 * calls, so every event is skipped while no implementation is set. Most members take a code, flag
 * or string and return Unit, and the companion exposes two tag strings.
 */
package com.allalix.fudao

import com.allalix.fudao.rtc.YxRTC
import com.allalix.fudao.rtm.YxRTM

interface FDClientLogApi {

    /**
     * Both optional strings default to the empty string but also accept null, so implementations
     * must handle either.
     */
    fun rtcOnApiCallExecuted(code: Int, value: String? = "", extra: String? = "")

    fun loginError(error: LoginError)

    fun classCallStartError(error: ClassCallStartError)

    fun classRoomError(error: ClassRoomError)

    fun sdkInit()

    /**
     * Callers that pass nothing log the literal "@" rather than an empty value.
     */
    fun classSessionOpen(value: String = "@")

    fun rtmMessageReceived(value: String, extra: String)

    fun userHeartBeatStop()

    fun rtmLoginStart()

    fun rtmLoginSuccess()

    fun rtmLogout()

    fun classroomHeartBeatStart()

    fun rtcJoinChannelStart()

    fun rtcJoinChannelSuccess()

    fun rtcLeaveChannel()

    fun rtcCreateError(value: String, extra: String? = "")

    fun classCallStart()

    fun classCallCancel()

    fun classCallAccept()

    fun classCallReject()

    fun classCallTimeout()

    fun classroomEnter()

    fun classroomLeave()

    fun classroomReconnect()

    fun whiteboardInit()

    fun whiteboardSyncStart()

    fun whiteboardSyncFinish()

    fun audioRecordStart()

    fun audioRecordStop()

    fun videoCaptureStart()

    fun videoCaptureStop()

    /**
     * The list is nullable, so an implementation must handle both a missing list and an empty one.
     */
    fun onlinePeersQueried(list: List<String>?)

    fun networkLost()

    fun networkRecovered()

    fun appEnterBackground()

    /**
     * HeartBeatManager calls this only after invoking its onClassroomFinished callback, when a
     * classroom heartbeat returns code 2003.
     */
    fun classroomFinishedByServer()

    fun rtmConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason)

    /**
     * This is the only member that returns a value; every other member returns Unit.
     */
    fun classroomEnterTime(): Long

    fun rtcConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason)

    /**
     * HeartBeatManager passes the session id here, and only when a classroom heartbeat timer
     * existed at stop time, so repeated stops log once.
     */
    fun classroomHeartBeatStop(value: Int)

    fun classroomEnterSuccess(value: Int)

    fun classroomEnterFailed(value: Int)

    fun classroomExit(value: Int)

    fun rtcRemoteAudioMuted(code: Int, flag: Boolean)

    fun rtcRemoteVideoStateChanged(code: Int, value: Int)

    fun rtcRemoteVideoMuted(code: Int, flag: Boolean)

    fun rtcLocalVideoStateChanged(code: Int, value: Int)

    fun rtcUserEnableVideo(code: Int, flag: Boolean)

    fun rtcLocalAudioStateChanged(code: Int, value: Int)

    fun rtmPeerMessageFailed(value: String, code: Int)

    fun rtcRemoteAudioStateChanged(code: Int, value: Int)

    fun rtcVideoSizeChanged(code: Int, value: Int)

    fun networkQualityChanged(value: Int)

    fun uplinkNetworkQuality(value: Int)

    fun downlinkNetworkQuality(value: Int)

    fun rtcRemoteUserOffline()

    fun classCallFailed(value: Int)

    fun rtmPeerOnline()

    fun rtmLoginFailed(value: Int)

    fun cameraEnabled(flag: Boolean)

    fun microphoneEnabled(flag: Boolean)

    fun speakerphoneEnabled(flag: Boolean)

    fun localVideoMuted(flag: Boolean)

    fun rtcJoinChannelFailed(value: Int)

    fun whiteboardError(value: String?)

    fun localMediaMuteChanged(flag: Boolean, other: Boolean)

    fun frontCameraUsed(flag: Boolean)

    fun rtcWarning(value: Int)

    fun rtmPeerOffline()

    fun rtmMessageSendStart()

    fun rtmChannelLeave(value: String?)

    fun rtcUserOfflineReason(value: Int)

    fun audioVolumeChanged(value: Int)

    fun whiteboardWritable(flag: Boolean)

    fun screenShareEnabled(flag: Boolean)

    fun localAudioMuted(flag: Boolean)

    fun rtmMessageSendSuccess()

    fun rtmTokenExpired()

    fun rtcTokenExpired()

    fun screenShareStart()

    fun screenShareStop()

    fun coursewareLoadStart()

    fun coursewareLoadFinish()

    fun classroomResume()

    fun classroomPause()

    fun networkAvailabilityChanged(flag: Boolean)

    fun headsetPluggedChanged(flag: Boolean)

    fun handRaised(flag: Boolean)

    fun sdkRelease()

    fun beautyEnabled(flag: Boolean)

    /**
     * HeartBeatManager calls this right after scheduling the user heartbeat task, and
     * userHeartBeatStop after cancelling it.
     */
    fun userHeartBeatStart()
    fun userLogout()

    fun rtmLoginError(value: String)

    fun exceptionCaught(value: String)

    fun serverError(code: Int, value: String)

    fun rtmMessageSendFailed(value: Int)

    fun coursewareLoadError(value: String?)

    fun rtcChannelSet(value: String)

    /**
     * Receives NetErrorHelper's description of a classroom heartbeat result whose code was
     * non-zero, including code 2003.
     */
    fun classroomHeartBeatError(value: String)

    fun rtcError(value: Int)
    fun tokenRequestError(value: String)
    fun apiRequestError(value: String)
    fun classCallConnected(value: Int)
    fun whiteboardPageChanged(value: Int)
    fun coursewarePageChanged(value: Int)
    fun whiteboardSyncFailed(value: Int)
    fun coursewareLoadFailed(value: Int)
    fun audioRecordFailed(value: Int)
    fun rtmChannelJoin(value: String)
    fun videoCaptureFailed(value: Int)
    fun screenShareFailed(value: Int)
    fun rtcReconnectCount(value: Int)
    fun rtmReconnectCount(value: Int)
    fun appEnterForeground()
    fun rtcFirstRemoteVideo()
    fun rtcAudioRouteChanged()
    fun rtcRemoteUserJoined()
    fun rtcFirstRemoteAudio()
    fun userHeartBeatError(value: String)
    fun rtcJoinChannelError(value: String)

    /**
     * The tags are private constants reachable only through these functions, which return them
     * unchanged.
     */
    companion object {

        private const val ACTION = "action"
        private const val AGORA = "agora"

        fun actionTag() = ACTION

        fun agoraTag() = AGORA
    }
}
