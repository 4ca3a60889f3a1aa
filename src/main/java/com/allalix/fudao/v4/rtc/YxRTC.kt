package com.allalix.fudao.v4.rtc

import android.content.Context
import com.allalix.fudao.v4.classcall.ClientRole
import io.agora.rtc.video.VideoCanvas

/**
 * The v4 classroom's audio and video channel (written from YxRTCImpl and its callers): one engine
 * a process, joined with the lesson's RTC token; its results go to the listeners set here, one of
 * each kind at a time. Members and listener members are named as YxRTCImpl declares and calls them.
 */
interface YxRTC {

    fun join(rtcChannel: String, rtcToken: String, uid: Int, role: ClientRole, callback: JoinRtcCallback?, enableAudio: Boolean)

    fun leave(enableAudio: Boolean)

    fun isJoined(): Boolean

    fun renewToken(token: String)

    fun setClientRole(role: Int): Int

    fun setParameters(parameter: String)

    fun playEffect(soundId: Int, filePath: String)

    fun destroy()

    fun getAudio(): Audio

    fun getVideo(): Video

    fun getTest(): Test

    fun setChannelListener(listener: OnChannelListener)

    fun clearChannelListener()

    fun setMediaListener(listener: OnMediaListener)

    fun clearMediaListener()

    fun setAudioQualityListener(listener: OnAudioQualityListener)

    fun clearAudioQualityListener()

    fun setNetworkQualityListener(listener: OnNetworkQualityListener)

    fun clearNetworkQualityListener()

    fun setQosListener(listener: YXRTCQosListener)

    fun clearQosListener()

    interface Audio {
        /** Calls result once: 0 when audio is ready, else the failing step's negative code. */
        fun enableAudio(result: (Int, String) -> Unit)
        fun close()
        fun adjustPlaybackVolume(volume: Int)
        fun adjustRecordingVolume(volume: Int)
        fun muteLocalAudio(mute: Boolean)
    }

    interface Video {
        fun open()
        fun close()
        fun isOpen(): Boolean
        fun startPreview()
        fun stopPreview()
        fun enableLocalVideo(enabled: Boolean)
        fun muteLocalVideo(mute: Boolean)
        fun muteRemoteVideo(uid: Int, mute: Boolean)
        fun muteAllRemoteVideo(mute: Boolean)
        /** true asks for the remote user's high stream, false for the low one. */
        fun setRemoteVideoQuality(highQuality: Boolean)
        fun setupLocalView(context: Context): VideoCanvas
        fun setupRemoteView(context: Context, uid: Int): VideoCanvas
    }

    interface Test {
        fun startAudioTest(intervalInSeconds: Int, listener: OnAudioTestListener, callback: (Int, String) -> Unit)
        fun stopAudioTest()
        /** testBandwidth runs the probe test (details), otherwise the quality test. */
        fun startNetworkTest(testBandwidth: Boolean, listener: OnNetworkTestResultListener)
        fun stopNetworkTest()
        fun startVideoTest(context: Context): VideoCanvas
        fun stopVideoTest()
    }

    interface JoinRtcCallback {
        fun onJoinSuccess()
        fun onJoinFailed(code: Int, message: String)
    }

    interface OnChannelListener {
        fun onJoinChannelSuccess(channel: String?)
        fun onRejoinChannelSuccess(channel: String?)
        fun onLeaveChannel()
        fun onUserJoined(uid: Int)
        fun onUserOffline(uid: Int, reason: Int)
        fun onClientRoleChanged(oldRole: Int, newRole: Int)
        fun onConnectionLost()
        fun onConnectionStateChanged(state: ConnectionState, reason: ConnectionReason)
        fun onError(code: Int)
        fun onTokenPrivilegeWillExpire(token: String?)
    }

    interface OnMediaListener {
        fun onUserMuteAudio(uid: Int, muted: Boolean)
        fun onUserEnableVideo(uid: Int, enabled: Boolean)
        fun onUserEnableLocalVideo(enabled: Boolean, uid: Int)
        fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int)
        fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int)
        fun onFirstLocalAudioFrame()
        fun onFirstRemoteAudioFrame()
        fun onFirstLocalVideoFrame()
        fun onVideoSizeChanged(width: Int, height: Int, rotation: Int)
        fun onRemoteVideoStateChanged(state: Int)
        fun onVideoStopped()
        fun onMicrophoneEnabled(enabled: Boolean)
    }

    interface OnAudioQualityListener {
        fun onRemoteAudioLoss(lost: Int)
    }

    interface OnNetworkQualityListener {
        fun onLocalNetworkQuality(txQuality: Int)
        fun onRemoteNetworkQuality(txQuality: Int, uid: String)
    }

    /** The echo test: joined, connected, the own voice's first frame, then the echo's; the volumes heard. */
    interface OnAudioTestListener {
        fun onJoinSuccess()
        fun onConnected()
        fun onLocalAudioFrame()
        fun onRemoteAudioFrame()
        fun onLocalAudioVolume(volume: Int)
        fun onRemoteAudioVolume(volume: Int)
    }

    interface OnNetworkTestResultListener {
        fun onNetworkTestResult(result: NetworkTestResult)
        fun onNetworkQualityState(state: NetQualityState)
    }

    enum class NetQualityState {
        UNKNOWN, GOOD, NORMAL, BAD, VERY_BAD, NONE
    }

    enum class NetQualityDetailState {
        UNKNOWN, COMPLETE, INCOMPLETE_NO_BWE
    }

    /** The probe test's report; loss rates in percent, jitter in ms, bandwidth in Kbps. */
    data class NetworkTestResult(
        val state: NetQualityDetailState = NetQualityDetailState.UNKNOWN,
        val rtt: Int = 0,
        val uplinkPacketLossRate: Int = 0,
        val uplinkJitter: Int = 0,
        val uplinkAvailableBandwidth: Int = 0,
        val downlinkPacketLossRate: Int = 0,
        val downlinkJitter: Int = 0,
        val downlinkAvailableBandwidth: Int = 0
    )

    /** The engine's connection states, by the engine's numbers. */
    enum class ConnectionState(val code: Int) {
        CONNECTION_STATE_UNKNOWN(0),
        CONNECTION_STATE_DISCONNECTED(1),
        CONNECTION_STATE_CONNECTING(2),
        CONNECTION_STATE_CONNECTED(3),
        CONNECTION_STATE_RECONNECTING(4),
        CONNECTION_STATE_FAILED(5);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.code == value } ?: CONNECTION_STATE_UNKNOWN
        }
    }

    /** Why the connection state changed, by the engine's numbers. */
    enum class ConnectionReason(val code: Int) {
        CONNECTION_CHANGED_UNKNOWN(-1),
        CONNECTION_CHANGED_CONNECTING(0),
        CONNECTION_CHANGED_JOIN_SUCCESS(1),
        CONNECTION_CHANGED_INTERRUPTED(2),
        CONNECTION_CHANGED_BANNED_BY_SERVER(3),
        CONNECTION_CHANGED_JOIN_FAILED(4),
        CONNECTION_CHANGED_LEAVE_CHANNEL(5);

        companion object {
            fun fromValue(value: Int) = values().firstOrNull { it.code == value } ?: CONNECTION_CHANGED_UNKNOWN
        }
    }

    /** Why a remote user went offline, by the engine's numbers. */
    enum class RtcOfflineReason(val code: Int) {
        USER_OFFLINE_QUIT(0),
        USER_OFFLINE_DROPPED(1),
        USER_OFFLINE_BECOME_AUDIENCE(2)
    }
}
