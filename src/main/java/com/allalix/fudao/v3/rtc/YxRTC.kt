package com.allalix.fudao.v3.rtc

import android.content.Context
import com.allalix.fudao.v3.classcall.ClientRole
import io.agora.rtc.video.VideoCanvas

/**
 * The v3 classroom's audio and video channel (written from YxRTCImpl and its callers): one engine
 * a process, joined with the lesson's RTC token; its results go to the listeners set here, one of
 * each kind at a time. The listeners' members are the ones their implementations (the class
 * session, the device check) declare; the members with a body are those only the engine reports.
 */
interface YxRTC {

    fun join(rtcChannel: String, rtcToken: String, uid: Int, role: ClientRole, callback: JoinRtcCallback?, shouldSetRole: Boolean)

    fun leave(closeVideo: Boolean)

    fun isJoined(): Boolean

    fun renewToken(token: String)

    fun setClientRole(role: Int): Int

    fun setParameters(parameter: String)

    fun playEffect(soundId: Int, filePath: String)

    fun startAudioRecording(quality: Int, filePath: String)

    fun release()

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
        fun open(result: (Int, String) -> Unit)
        fun close()
        fun adjustPlaybackVolume(volume: Int)
        fun adjustRecordingVolume(volume: Int)
        fun muteLocalAudio(muted: Boolean)
    }

    interface Video {
        fun open()
        fun close()
        fun isOpen(): Boolean
        fun startPreview()
        fun stopPreview()
        fun setLocalEnabled(enabled: Boolean)
        fun muteLocalVideo(muted: Boolean)
        fun muteRemote(uid: Int, muted: Boolean)
        fun muteAllRemoteVideo(mute: Boolean)
        /** true asks for the remote user's high stream, false for the low one. */
        fun setRemoteQuality(quality: Boolean)
        fun createLocalView(context: Context): VideoCanvas
        fun createRemoteView(context: Context, uid: Int): VideoCanvas
    }

    interface Test {
        fun startAudioTest(intervalInSeconds: Int, listener: OnAudioTestListener, callback: (code: Int, msg: String) -> Unit)
        fun stopEchoTest()
        /** scheduled runs the probe test (details), otherwise the quality test. */
        fun startNetworkTest(scheduled: Boolean, listener: OnNetworkTestResultListener)
        fun stopLastmileTest()
        fun startVideoTest(context: Context): VideoCanvas
        fun stopVideoTest()
    }

    interface JoinRtcCallback {
        fun onSuccess()
        fun onFailure(error: Int, msg: String)
    }

    interface OnChannelListener {
        fun onJoinChannelSuccess(channel: String?)
        fun onRejoinChannelSuccess(channel: String?)
        fun onLeaveChannel(channel: String?)
        fun onUserJoined(uid: Int)
        fun onUserOffline(uid: Int, reason: Int)
        fun onClientRoleChanged(oldRole: Int, newRole: Int)
        fun onConnectionLost()
        fun onConnectionInterrupted()
        fun onConnectionStateChanged(state: ConnectionState, reason: ConnectionReason)
        fun onError(code: Int)
        fun onTokenWillExpire(token: String?) {}
    }

    interface OnMediaListener {
        fun onUserMuteAudio(uid: Int, muted: Boolean)
        fun onUserMuteVideo(muted: Boolean, uid: Int)
        fun onLocalAudioMuted(muted: Boolean)
        fun onLocalVideoMuted(muted: Boolean)
        fun onUserEnableVideo(uid: Int)
        fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int)
        fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int)
        fun onSpeakerphoneChanged(enabled: Boolean)
        fun onVideoSizeChanged(uid: Int, width: Int, height: Int)
        fun onLocalAudioStopped()
        fun onLocalAudioStarted()
        fun onLocalVideoStopped()
        fun onLocalVideoStarted()
        fun onFirstLocalAudioFrame() {}
        fun onFirstRemoteAudioFrame() {}
        fun onFirstLocalVideoFrame() {}
        fun onUserEnableLocalVideo(enabled: Boolean, uid: Int) {}
        fun onRemoteVideoStateChanged(state: Int) {}
        fun onVideoStopped() {}
        fun onMicrophoneEnabled(enabled: Boolean) {}
    }

    interface OnAudioQualityListener {
        fun onRemoteAudioQuality(quality: Int)
        fun onLocalAudioQuality(rxQuality: Int)
        fun onRemoteAudioLost(lost: Int) {}
    }

    interface OnNetworkQualityListener {
        fun onLocalNetworkQuality(txQuality: Int)
        fun onUserNetworkQuality(rxQuality: Int, userName: String)
    }

    /** The echo test: joined, connected, the own voice recorded, then heard back. */
    interface OnAudioTestListener {
        fun onError(code: Int, msg: String)
        fun onJoinRtc()
        fun onConnected()
        fun onStartRecording()
        fun onReceiveRecording()
        fun onLocalVolume(volume: Int)
        fun onRemoteVolume(volume: Int)
    }

    interface OnNetworkTestResultListener {
        fun onNetworkTestResult(result: NetworkTestResult)
        fun onNetQualityChanged(qualityState: NetQualityState)
    }

    enum class NetQualityState(val msg: String) {
        UNKNOWN("未知"), GOOD("优秀"), NORMAL("良好"), BAD("较差"), VERY_BAD("很差"), NONE("无网络")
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
