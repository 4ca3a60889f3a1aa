/*
 * Wraps a single Agora RtcEngine behind the YxRTC interface. It creates the engine lazily with
 * video switched off, turns the engine's event callbacks into calls on whichever listeners are
 * currently set, and reports most events to YxFudao.clientLogApi. Joining, token renewal,
 * parameter setting and effect playback are posted to the main looper, while leave and the audio,
 * video and test helpers call the engine directly on the caller's thread. The channelJoined flag
 * is the shared state: join checks it, the join and rejoin callbacks set it, and leave, destroy,
 * stopAudioTest, failures and most connection changes clear it. Both join and startAudioTest run
 * AudioImpl.enableAudio before their final engine call.
 */
package com.allalix.fudao.v4.rtc

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v4.HeartBeatManager
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.classcall.ClientRole
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.internal.LastmileProbeConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * The context is only used, through its applicationContext, when the engine is first built, and
 * appId goes to RtcEngine.create and the creation log calls.
 */
class YxRTCImpl(context: Context, appId: String) : YxRTC {
    /**
     * Each listener field holds one listener: a set call replaces the previous one, a clear call
     * nulls it, and from then on the matching engine events are dropped by the null-checked calls
     * in rtcHandler.
     */
    private var mediaListener: YxRTC.OnMediaListener? = null
    private var channelListener: YxRTC.OnChannelListener? = null
    private var qosListener: YXRTCQosListener? = null
    private var joinCallback: YxRTC.JoinRtcCallback? = null
    private var audioQualityListener: YxRTC.OnAudioQualityListener? = null
    private var networkQualityListener: YxRTC.OnNetworkQualityListener? = null
    private var networkTestResultListener: YxRTC.OnNetworkTestResultListener? = null
    private var audioTestListener: YxRTC.OnAudioTestListener? = null

    /**
     * Volatile because it is written from the engine's callback thread, from main-looper tasks and
     * from leave or the test helpers, and read by isJoined on any thread. It only turns true in
     * onJoinChannelSuccess and onRejoinChannelSuccess, so an accepted joinChannel call alone does
     * not set it.
     */
    @Volatile
    private var channelJoined = false
    /**
     * Built on first access rather than at construction, so rtcHandler, declared further down, is
     * already initialised when create runs. The engine starts with local video disabled and muted
     * and video off, and VideoImpl.open is what turns video on. If create or any setup call
     * throws, the error is logged and the lazy value becomes null. Kotlin's lazy keeps that
     * result, so every later use sees a null engine and takes the null branches (-100 in join and
     * enableAudio, -1000 in setClientRole).
     */
    private val rtcEngine by lazy {
        try {
            if (YxFudao.isLoginEnabled) {
                val message = "thread id create = ${Thread.currentThread().id}"
            }
            val engine = RtcEngine.create(context.applicationContext, appId, rtcHandler)
            YxFudao.clientLogApi?.rtcCreatedBy(appId)
            engine.setLogFilter(15)
            engine.setChannelProfile(1)
            engine.enableLocalVideo(false)
            engine.muteLocalVideoStream(true)
            engine.disableVideo()
            engine
        } catch (e: Exception) {
            e.printStackTrace()
            YxFudao.clientLogApi?.rtcCreatedError(appId, e.message)
            null
        }
    }

    /**
     * Handler on the main looper. join, renewToken, setParameters and playEffect post their work
     * here, so they return at once and the engine calls run later on the main thread in posting
     * order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The helpers are inner classes, so they reach rtcEngine and the listener fields of this
     * instance; getTest, getAudio and getVideo return these same instances on every call.
     */
    private val test: TestImpl = TestImpl()

    private val audio: AudioImpl = AudioImpl()

    private val video: VideoImpl = VideoImpl()

    /**
     * Clears the joined flag before telling the callback, so isJoined already reads false inside
     * onJoinFailed. The code is the negative engine result, or -100 for a missing engine, and the
     * message names the step that failed.
     */
    private fun notifyJoinFailed(code: Int, message: String) {
        channelJoined = false
        joinCallback?.onJoinFailed(code, message)
    }


    /**
     * Maps the SDK's ClientRole enum to the engine's integer role constants. The when has no else,
     * so adding a ClientRole value stops this from compiling until the new value is mapped.
     */
    private fun toEngineRole(clientRole: ClientRole) = when (clientRole) {
        ClientRole.AUDIENCE -> Constants.CLIENT_ROLE_AUDIENCE
        ClientRole.BROADCASTER -> Constants.CLIENT_ROLE_BROADCASTER
    }

    /**
     * Receives every engine event. Each override calls super first, then forwards to the current
     * listeners and the client log. Nothing here posts to mainHandler, so listeners run on
     * whatever thread the engine calls back on.
     */
    private val rtcHandler = object : IRtcEngineEventHandler() {


        // Only failing API calls, those with an error other than 0, are sent to the client log;
        // successful ones go nowhere.
        override fun onApiCallExecuted(error: Int, api: String?, result: String?) {
            super.onApiCallExecuted(error, api, result)
            if (YxFudao.isLoginEnabled) {
                val message = "rtc onApiCallExecuted $error api:$api result:$result"
            }
            if (error != 0) {
                YxFudao.clientLogApi?.rtcApiCallExecuted(error, api, result)
            }
        }


        override fun onAudioRouteChanged(routing: Int) {
            super.onAudioRouteChanged(routing)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc onAudioRouteChanged $routing"
            }
            YxFudao.clientLogApi?.rtcAudioRouteChanged(routing)
        }

        // Clamps totalVolume to 0..255 before forwarding: 300 becomes 255, -5 becomes 0 and 120
        // stays 120. A null speakers array skips the whole report.
        override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            speakers?.let { audioVolumes ->
                val volume = when {
                    totalVolume < 0 -> 0
                    totalVolume > 255 -> 255
                    else -> totalVolume
                }
                // A report holding exactly one entry with uid 0 is treated as the local
                // microphone. Any other shape, including several speakers or a single remote uid,
                // goes to the remote-volume calls with the same clamped total.
                if (audioVolumes.size == 1 && audioVolumes[0].uid == 0 /*代表麦克风*/) {
                    audioTestListener?.onLocalAudioVolume(volume)
                    qosListener?.reportLocalAudioVolume(YXRTCQosListener.AudioVolume(volume))
                } else {//其他为扬声器
                    audioTestListener?.onRemoteAudioVolume(volume)
                    qosListener?.reportAudioVolume(YXRTCQosListener.AudioVolume(volume))
                }
            }
        }

        override fun onCameraExposureAreaChanged(rect: Rect?) {
            super.onCameraExposureAreaChanged(rect)
        }

        override fun onCameraFocusAreaChanged(rect: Rect?) {
            super.onCameraFocusAreaChanged(rect)
        }

        override fun onCameraReady() {
            super.onCameraReady()
        }


        // The log call takes newRole before oldRole, while the channel listener gets them in the
        // engine's order.
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            super.onClientRoleChanged(oldRole, newRole)
            YxFudao.clientLogApi?.reportChangeRole(newRole, oldRole)
            channelListener?.onClientRoleChanged(oldRole, newRole)
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            YxFudao.clientLogApi?.rtcConnectionLost()
            channelListener?.onConnectionLost()
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            // The raw ints are converted through fromValue first, so listeners and the log both
            // see the enums.
            val stateEnum = YxRTC.ConnectionState.fromValue(state)
            val reasonEnum = YxRTC.ConnectionReason.fromValue(reason)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc connection change $stateEnum  $reasonEnum ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelListener?.onConnectionStateChanged(stateEnum, reasonEnum)
            YxFudao.clientLogApi?.rtcStateChanged(stateEnum, reasonEnum)
            // Only CONNECTED marks the heartbeat as connected. Every other state, including
            // connecting and reconnecting, clears channelJoined and the heartbeat flag, so
            // isJoined stays false until a join or rejoin success sets it again.
            when (stateEnum) {
                YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    HeartBeatManager.setRtmConnected(true)
                    audioTestListener?.onConnected()
                }
                else -> {
                    channelJoined = false
                    HeartBeatManager.setRtmConnected(false)
                }
            }
            // A leave or join-failed reason clears the flag whatever the state is, which also
            // covers the CONNECTED branch above.
            if (reasonEnum == YxRTC.ConnectionReason.CONNECTION_CHANGED_LEAVE_CHANNEL ||
                reasonEnum == YxRTC.ConnectionReason.CONNECTION_CHANGED_JOIN_FAILED
            ) {
                channelJoined = false
            }
        }

        // Engine errors go only to the log and the channel listener. The join callback is not
        // told, so an error reported here does not reach onJoinFailed.
        override fun onError(err: Int) {
            super.onError(err)
            if (YxFudao.isLoginEnabled) {
                val message = "rtc onError $err ${System.currentTimeMillis()} ${Thread.currentThread().id}"
            }
            YxFudao.clientLogApi?.rtcInnerError(err)
            channelListener?.onError(err)
        }

        override fun onFirstLocalAudioFrame(elapsed: Int) {
            super.onFirstLocalAudioFrame(elapsed)
            if (YxFudao.isLoginEnabled) {
            }
            // The elapsed time goes only to the log; the media and audio-test listeners get a bare
            // notification.
            YxFudao.clientLogApi?.rtcAudioLocalFirstFrameElapsed(elapsed)
            mediaListener?.onFirstLocalAudioFrame()
            audioTestListener?.onLocalAudioFrame()
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            super.onFirstLocalVideoFrame(width, height, elapsed)
            if (YxFudao.isLoginEnabled) {
            }
            mediaListener?.onFirstLocalVideoFrame()
            YxFudao.clientLogApi?.onFirstLocalVideoFrame(elapsed)
        }

        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            super.onFirstRemoteAudioFrame(uid, elapsed)
            if (YxFudao.isLoginEnabled) {
            }
            mediaListener?.onFirstRemoteAudioFrame()
            audioTestListener?.onRemoteAudioFrame()
            YxFudao.clientLogApi?.rtcAudioRemoteFirstFrame(uid, elapsed)
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc remote video decode $uid"
            }
            mediaListener?.onFirstRemoteVideoDecoded(uid, width, height)

        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc remote video frame $uid"
            }
            mediaListener?.onFirstRemoteVideoFrame(uid, width, height)
            YxFudao.clientLogApi?.onFirstRemoteVideoFrame(uid, elapsed)
        }

        // This is the only place that calls onJoinSuccess. The flag is set before the callbacks
        // run, so isJoined reads true inside them.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc join channel success $uid ${System.currentTimeMillis()} ${Thread.currentThread().id}"
            }
            channelJoined = true
            joinCallback?.onJoinSuccess()
            channelListener?.onJoinChannelSuccess(channel)
            audioTestListener?.onJoinSuccess()
            YxFudao.clientLogApi?.rtcJoinChannelSuccess()
        }

        // Maps the probe state: 1 becomes COMPLETE, 2 becomes INCOMPLETE_NO_BWE and anything else
        // UNKNOWN. The uplink and then downlink values are passed in loss rate, jitter, bandwidth
        // order, which must match the NetworkTestResult constructor. Results come from
        // startLastmileProbeTest in TestImpl.startNetworkTest and are dropped once stopNetworkTest
        // has cleared the listener.
        override fun onLastmileProbeResult(result: LastmileProbeResult?) {
            super.onLastmileProbeResult(result)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc onLastmileProbeResult ${result?.state} 延迟 ${result?.rtt}"
            }
            result?.let { res ->
                val probeState = when {
                    res.state == 1.toShort() -> YxRTC.NetQualityDetailState.COMPLETE
                    res.state == 2.toShort() -> YxRTC.NetQualityDetailState.INCOMPLETE_NO_BWE
                    else -> YxRTC.NetQualityDetailState.UNKNOWN
                }
                networkTestResultListener?.onNetworkTestResult(
                    YxRTC.NetworkTestResult(
                        probeState,
                        res.rtt,
                        res.uplinkReport.packetLossRate,
                        res.uplinkReport.jitter,
                        res.uplinkReport.availableBandwidth,
                        res.downlinkReport.packetLossRate,
                        res.downlinkReport.jitter,
                        res.downlinkReport.availableBandwidth
                    )
                )
            }

        }

        // Fed by enableLastmileTest in startNetworkTest. Values 1 and 2 both map to GOOD, so the
        // listener cannot tell them apart, and 0 or anything outside 0..6, such as 7, gives
        // UNKNOWN.
        override fun onLastmileQuality(quality: Int) {
            super.onLastmileQuality(quality)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc onLastmileQuality  $quality"
            }
            val state = when (quality) {
                0 -> YxRTC.NetQualityState.UNKNOWN
                1 -> YxRTC.NetQualityState.GOOD
                2 -> YxRTC.NetQualityState.GOOD
                3 -> YxRTC.NetQualityState.NORMAL
                4 -> YxRTC.NetQualityState.BAD
                5 -> YxRTC.NetQualityState.VERY_BAD
                6 -> YxRTC.NetQualityState.NONE
                else -> YxRTC.NetQualityState.UNKNOWN
            }
            networkTestResultListener?.onNetworkQualityState(state)
        }

        override fun onLeaveChannel(stats: RtcStats?) {
            super.onLeaveChannel(stats)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc leave channel success ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            // leave already cleared channelJoined when it started; this clears it again once the
            // engine confirms the leave, then notifies the listener.
            channelJoined = false
            channelListener?.onLeaveChannel()
            YxFudao.clientLogApi?.rtcLeaveChannelSuccess()
        }

        override fun onLocalVideoStats(stats: LocalVideoStats?) {
            super.onLocalVideoStats(stats)
            if (YxFudao.isLoginEnabled) {
            }
        }

        override fun onMicrophoneEnabled(enabled: Boolean) {
            super.onMicrophoneEnabled(enabled)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc onMicrophoneEnabled $enabled"
            }
            mediaListener?.onMicrophoneEnabled(enabled)
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc onNetworkQuality $uid txQuality $txQuality rxQuality $rxQuality"
            }
            // A uid of 0 goes to onLocalNetworkQuality, and any other uid goes to
            // onRemoteNetworkQuality with the uid as a string. Both listener calls forward
            // txQuality only, while the QoS reports carry both tx and rx.
            if (uid == 0) {
                qosListener?.reportNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onLocalNetworkQuality(txQuality)
            } else {
                qosListener?.reportLocalNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onRemoteNetworkQuality(txQuality, uid.toString())
            }
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc rejoin channel success $channel $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelJoined = true
            channelListener?.onRejoinChannelSuccess(channel)
            YxFudao.clientLogApi?.rtcRejoinChannelSuccess()
        }

        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
            if (YxFudao.isLoginEnabled) {
            }
            // Copies five fields of the engine stats into the QoS type; null stats are ignored.
            stats?.let {
                qosListener?.reportRemoteAudioStats(
                    YXRTCQosListener.RemoteAudioStats(
                        it.uid,
                        it.quality,
                        it.networkTransportDelay,
                        it.jitterBufferDelay,
                        it.audioLossRate
                    )
                )
            }
        }

        override fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            // The whole transport report goes to the QoS listener, while the audio quality
            // listener only gets the loss value.
            qosListener?.reportRemoteAudioTransportStats(
                YXRTCQosListener.RemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            )
            audioQualityListener?.onRemoteAudioLoss(lost)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc remote video state $uid $state"
            }
            // Only the state reaches the listener; uid, reason and elapsed are dropped, so the
            // listener cannot tell which remote user changed.
            mediaListener?.onRemoteVideoStateChanged(state)
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
            if (YxFudao.isLoginEnabled) {
            }
        }

        override fun onRtcStats(stats: RtcStats?) {
            super.onRtcStats(stats)
            // Null stats are skipped; otherwise thirteen engine fields are copied in the order the
            // QoS constructor expects.
            stats?.let {
                qosListener?.reportRtcStats(
                    YXRTCQosListener.RtcStats(
                        it.totalDuration,
                        it.txBytes,
                        it.rxBytes,
                        it.txKBitRate,
                        it.rxKBitRate,
                        it.txAudioKBitRate,
                        it.rxAudioKBitRate,
                        it.txVideoKBitRate,
                        it.rxVideoKBitRate,
                        it.users,
                        it.lastmileDelay,
                        it.cpuTotalUsage,
                        it.cpuAppUsage
                    )
                )
            }
        }

        override fun onTokenPrivilegeWillExpire(token: String?) {
            super.onTokenPrivilegeWillExpire(token)
            YxFudao.clientLogApi?.rtcTokenWillExpire(token)
            // The token is only logged and forwarded. Renewing it is left to the listener, which
            // can call renewToken.
            channelListener?.onTokenPrivilegeWillExpire(token)
        }

        override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableLocalVideo(uid, enabled)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc enable local video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            // The listener arguments here are (enabled, uid), the reverse of the order
            // onUserEnableVideo uses below.
            mediaListener?.onUserEnableLocalVideo(enabled, uid)
            YxFudao.clientLogApi?.rtcCameraRemote(uid, enabled)
        }


        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableVideo(uid, enabled)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc user enable video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            mediaListener?.onUserEnableVideo(uid, enabled)
            YxFudao.clientLogApi?.rtcVideoRemote(uid, enabled)
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc user join $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelListener?.onUserJoined(uid)
            YxFudao.clientLogApi?.rtcUserJoined(uid, elapsed)
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc user mute audio $uid $muted"
            }
            mediaListener?.onUserMuteAudio(uid, muted)
            YxFudao.clientLogApi?.rtcAudioRemoteMute(uid, muted)
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc user mute video $uid $muted"
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            if (YxFudao.isLoginEnabled) {
                val message = " rtc user leave $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelListener?.onUserOffline(uid, reason)
            YxFudao.clientLogApi?.rtcUserLeft(uid, reason)
        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {
            super.onVideoSizeChanged(uid, width, height, rotation)
            // The uid is not forwarded, so the listener learns of the size change without knowing
            // whose stream it is.
            mediaListener?.onVideoSizeChanged(width, height, rotation)
        }

        override fun onVideoStopped() {
            super.onVideoStopped()
            mediaListener?.onVideoStopped()
        }


        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            if (YxFudao.isLoginEnabled) {
                val message = "rtc onWarning $warn ${System.currentTimeMillis()}  ${Thread.currentThread().id}"
            }
        }
    }


    override fun clearNetworkQualityListener() {
        networkQualityListener = null
    }

    override fun clearChannelListener() {
        channelListener = null
    }

    override fun clearQosListener() {
        qosListener = null
    }

    /**
     * Returns the volatile flag. It is true only between a join or rejoin success callback and the
     * next leave, destroy, stopAudioTest, join failure or non-connected state change.
     */
    override fun isJoined(): Boolean {
        return channelJoined
    }

    override fun clearMediaListener() {
        this.mediaListener = null
    }

    override fun destroy() {
        // Clears the flag, then destroys the engine through the static RtcEngine.destroy.
        channelJoined = false
        RtcEngine.destroy()
    }

    override fun getVideo(): VideoImpl {
        return video
    }

    override fun getTest(): TestImpl {
        return test
    }

    override fun getAudio(): AudioImpl {
        return audio
    }

    override fun renewToken(token: String) {
        // Posted to the main looper like join, so a token renewed right after join is applied
        // after the join task has run.
        mainHandler.post {
            rtcEngine?.renewToken(token)
        }
    }

    override fun join(
        rtcChannel: String,
        rtcToken: String,
        uid: Int,
        role: ClientRole,
        callback: YxRTC.JoinRtcCallback?,
        enableAudio: Boolean
    ) {
        // All join work runs inside one main-looper task, so the method returns at once and the
        // outcome arrives later through callback.
        mainHandler.post {
            if (YxFudao.isLoginEnabled) {
                val message = "thread id join = ${Thread.currentThread().id}"
            }
            // The callback is stored before the joined check. A second join while already joined
            // therefore replaces the callback but returns without calling it or joining again.
            joinCallback = callback
            if (channelJoined) {
                return@post
            }
            YxFudao.clientLogApi?.rtcJoinChannel(rtcChannel, uid)
            // With a null engine the elvis branch reports -100. The client role is set only when
            // enableAudio is true; otherwise the engine keeps the role it already has.
            rtcEngine?.let { engine ->
                if (enableAudio) {
                    val engineRole = toEngineRole(role)
                    val roleResult = engine.setClientRole(engineRole)
                    if (roleResult < 0) {
                        notifyJoinFailed(roleResult, "setClientRole")
                        return@post
                    }
                }
                engine.enableWebSdkInteroperability(true)
                // enableAudio calls its lambda synchronously before returning, so the whole chain
                // stays inside this task, and joinChannel is reached only after audio setup
                // reports ERR_OK.
                audio.enableAudio { enableAudioResult, resultMsg ->
                    if (enableAudioResult < 0) {
                        notifyJoinFailed(enableAudioResult, resultMsg)
                        return@enableAudio
                    }
                    // A non-negative result only means the request was accepted. Success is
                    // reported later by onJoinChannelSuccess, which sets channelJoined and calls
                    // the stored callback.
                    val rtcResult = engine.joinChannel(rtcToken, rtcChannel, "", uid)
                    if (rtcResult < 0) {
                        notifyJoinFailed(rtcResult, "joinChannel")
                        return@enableAudio
                    }
                }
            } ?: notifyJoinFailed(-100, "rtcEngine is null")
        }
    }

    override fun playEffect(soundId: Int, filePath: String) {
        // Runs on the main looper; a null engine or a null effect manager turns it into a no-op.
        mainHandler.post {
            if (YxFudao.isLoginEnabled) {
            }
            rtcEngine?.audioEffectManager?.playEffect(
                soundId, filePath,
                0,//播放循环次数，-1 为无限循环
                1.0,//音调
                0.0,//声道位置，0 为居中
                100.0,//播放音量
                false,//是否发布到远端
                0//播放开始位置
            )
        }
    }

    override fun setParameters(parameter: String) {
        // The parameter string is passed to the engine unchanged, later, on the main looper.
        mainHandler.post {
            rtcEngine?.setParameters(parameter)
        }
    }

    override fun setMediaListener(listener: YxRTC.OnMediaListener) {
        this.mediaListener = listener
    }

    override fun setChannelListener(listener: YxRTC.OnChannelListener) {
        this.channelListener = listener
    }

    override fun setQosListener(listener: YXRTCQosListener) {
        this.qosListener = listener
    }

    override fun setAudioQualityListener(listener: YxRTC.OnAudioQualityListener) {
        this.audioQualityListener = listener
    }

    override fun clearAudioQualityListener() {
        this.audioQualityListener = null
    }

    override fun setNetworkQualityListener(listener: YxRTC.OnNetworkQualityListener) {
        this.networkQualityListener = listener
    }

    override fun setClientRole(role: Int): Int {
        // Called synchronously, unlike join; -1000 signals a missing engine, separate from the
        // -100 that join and enableAudio use.
        return rtcEngine?.setClientRole(role) ?: -1000
    }

    /**
     * Runs directly on the caller's thread rather than through mainHandler, so it does not wait
     * behind queued join or renewToken tasks.
     */
    override fun leave(enableAudio: Boolean) {
        if (YxFudao.isLoginEnabled) {
            val message = "thread id leave = ${Thread.currentThread().id}"
        }
        // The flag and the join callback are cleared first, so a join result that arrives
        // afterwards has no callback to notify.
        channelJoined = false
        joinCallback = null
        YxFudao.clientLogApi?.rtcLeaveChannel()
        // Audio volume reports are stopped before leaving. With enableAudio true, video is torn
        // down too. With false, video is left on and preview is restarted after the leave, so the
        // local camera view keeps running outside the channel.
        rtcEngine?.let { engine ->
            audio.close()
            if (enableAudio) {
                video.close()
            }
            val code = engine.leaveChannel()
            // A failing code is only logged; the method still returns normally, and channelJoined
            // stays false.
            if (code != Constants.ERR_OK) {
                YxFudao.clientLogApi?.rtcLeaveChannelFail(code)
            }
            if(!enableAudio) {
                video.startPreview()
            }
        }

    }


    /**
     * Audio controls that act directly on the shared engine. Each call does nothing when the
     * engine is null, except enableAudio, which reports -100.
     */
    inner class AudioImpl : YxRTC.Audio {
        override fun adjustPlaybackVolume(volume: Int) {
            rtcEngine?.adjustPlaybackSignalVolume(volume)
        }

        override fun adjustRecordingVolume(volume: Int) {
            rtcEngine?.adjustRecordingSignalVolume(volume)
        }

        override fun close() {
            // An interval of 0 turns volume indication off, which stops the
            // onAudioVolumeIndication reports; the 3 and false match the values enableAudio sets.
            rtcEngine?.enableAudioVolumeIndication(0, 3, false)
        }

        /**
         * Turns on volume reports every 200 ms, then sets the speech profile with the education
         * scenario, stopping at the first negative result and passing it along with the step name.
         * The lambda is called exactly once and synchronously: with ERR_OK and "audio open" on
         * success, the engine code on failure, or -100 with no engine.
         */
        override fun enableAudio(result: (Int, String) -> Unit) {
            rtcEngine?.let { engine ->
                val audioVolumeResult =
                    engine.enableAudioVolumeIndication(200, 3, false)
                if (audioVolumeResult < 0) {
                    result.invoke(audioVolumeResult, "enableAudioVolumeIndication")
                    return
                }
                val setProfileResult = engine.setAudioProfile(
                    Constants.AudioProfile.getValue(Constants.AudioProfile.SPEECH_STANDARD),
                    Constants.AudioScenario.getValue(Constants.AudioScenario.EDUCATION)
                )
                if (setProfileResult < 0) {
                    result.invoke(setProfileResult, "setAudioProfile")
                    return
                }
                result.invoke(Constants.ERR_OK, "audio open")
            } ?: result.invoke(-100, "rtcEngine is null")
        }

        override fun muteLocalAudio(mute: Boolean) {
            rtcEngine?.muteLocalAudioStream(mute)
        }
    }

    /**
     * Tracks whether open succeeded and which remote uid was last set up. A remoteUid of 0 means
     * none, so quality changes are ignored until setupRemoteView runs.
     */
    inner class VideoImpl : YxRTC.Video {

        private var opened = false
        private var remoteUid: Int = 0

        /**
         * Each call creates a new renderer view and binds it as the local view. The canvas is
         * returned even when the engine is null, in which case nothing is bound.
         */
        override fun setupLocalView(context: Context): VideoCanvas {
            val renderer = RtcEngine.CreateRendererView(context)
            val localCanvas = VideoCanvas(renderer)
            rtcEngine?.setupLocalVideo(localCanvas)
            return localCanvas
        }


        /**
         * Does nothing until setupRemoteView has recorded a uid, and again after close resets it;
         * a real remote uid of 0 would also be ignored.
         */
        override fun setRemoteVideoQuality(highQuality: Boolean) {
            if (remoteUid == 0) {
                return
            }
            rtcEngine?.setRemoteVideoStreamType(remoteUid, if (highQuality) {
                Constants.VIDEO_STREAM_HIGH
            } else {
                Constants.VIDEO_STREAM_LOW
            })
        }


        override fun muteLocalVideo(mute: Boolean) {
            rtcEngine?.muteLocalVideoStream(mute)

        }

        override fun close() {
            // Both fields are reset first, so isOpen reads false even with a null engine. The
            // engine is then left in the same off and muted video state it was created with.
            opened = false
            remoteUid = 0
            rtcEngine?.let {
                it.stopPreview()
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                it.disableVideo()
                YxFudao.clientLogApi?.localVideoStatus(false)
            }

        }

        override fun muteAllRemoteVideo(mute: Boolean) {
            rtcEngine?.muteAllRemoteVideoStreams(mute)
            YxFudao.clientLogApi?.remoteVideoStreamMuteStatus(mute)
        }

        override fun isOpen(): Boolean {
            return opened
        }

        /**
         * Guarded by opened, so repeated calls do nothing once video is on. Encodes at 360 by 240
         * and 15 fps with dual stream off. Preview starts before enableVideo; if enableVideo
         * fails, opened stays false so a later open tries again, but the preview call has already
         * been made.
         */
        override fun open() {
            if (opened) {
                return
            }
            rtcEngine?.let {
                val videoConfig = VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VideoDimensions(360, 240),
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    -1,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                )
                it.setVideoEncoderConfiguration(videoConfig)
                it.enableDualStreamMode(false)
                it.startPreview()
                val code = it.enableVideo()
                if (code != Constants.ERR_OK) {
                    if (YxFudao.isLoginEnabled) {
                        val message = "enable video  $code"
                    }
                    return
                }
                // After success, local capture is switched off and muted again, so open only
                // prepares video. Publishing needs enableLocalVideo(true), as startVideoTest does.
                opened = true
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                YxFudao.clientLogApi?.localVideoStatus(true)
            }

        }

        override fun startPreview() {
            rtcEngine?.startPreview()
        }

        override fun setupRemoteView(context: Context, uid: Int): VideoCanvas {
            // The uid is recorded before binding so that the high-quality request just below
            // targets this user; hidden render mode crops the video to fill the view.
            remoteUid = uid
            val renderer = RtcEngine.CreateRendererView(context)
            val remoteCanvas = VideoCanvas(renderer, VideoCanvas.RENDER_MODE_HIDDEN, uid)
            rtcEngine?.setupRemoteVideo(remoteCanvas)
            setRemoteVideoQuality(true)
            return remoteCanvas
        }

        /**
         * Capture and publishing are switched together: true enables capture and unmutes the
         * stream, false disables capture and mutes it.
         */
        override fun enableLocalVideo(enabled: Boolean) {
            rtcEngine?.enableLocalVideo(enabled)
            rtcEngine?.muteLocalVideoStream(!enabled)
            YxFudao.clientLogApi?.enableLocalVideo(enabled)
        }

        override fun stopPreview() {
            rtcEngine?.stopPreview()
        }

        override fun muteRemoteVideo(uid: Int, mute: Boolean) {
            rtcEngine?.muteRemoteVideoStream(uid, mute)
        }
    }

    /**
     * Device and network checks. The test listeners are stored on the outer class so that
     * rtcHandler's volume, frame, connection and last-mile callbacks reach them.
     */
    inner class TestImpl : YxRTC.Test {
        override fun startAudioTest(
            intervalInSeconds: Int,
            listener: YxRTC.OnAudioTestListener,
            callback: (Int, String) -> Unit
        ) {
            // The listener is stored before the engine check, so it stays set even when the test
            // fails to start. The method forces the broadcaster role, opens audio through
            // enableAudio, then starts the echo test with the given interval. The callback gets
            // the first negative code with its step name, ERR_OK on success, or -100 with no
            // engine.
            this@YxRTCImpl.audioTestListener = listener
            rtcEngine?.let { engine ->
                val result = engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
                if (result < 0) {
                    callback.invoke(result, "setClientRole")
                    return
                }
                audio.enableAudio { enableAudioResult, resultMsg ->
                    if (enableAudioResult < 0) {
                        callback.invoke(enableAudioResult, resultMsg)
                        return@enableAudio
                    }
                    val echoTestResult = engine.startEchoTest(intervalInSeconds)
                    if (echoTestResult < 0) {
                        callback.invoke(echoTestResult, "startEchoTest")
                        return@enableAudio
                    }
                    callback.invoke(Constants.ERR_OK, "startAudioTest")
                }
            } ?: callback.invoke(-100, "rtcEngine is null")
        }

        override fun stopNetworkTest() {
            // The listener is cleared first, so probe or quality results that arrive after
            // stopping are not delivered. Both test modes are stopped, whichever one was started.
            this@YxRTCImpl.networkTestResultListener = null
            rtcEngine?.let {
                it.disableLastmileTest()
                it.stopLastmileProbeTest()
            }
        }

        override fun stopAudioTest() {
            this@YxRTCImpl.audioTestListener = null
            // This also clears channelJoined, so isJoined reads false after an audio test even if
            // a channel join had succeeded earlier.
            this@YxRTCImpl.channelJoined = false
            rtcEngine?.let {
                audio.close()
                it.stopEchoTest()
            }
        }

        override fun startNetworkTest(testBandwidth: Boolean, listener: YxRTC.OnNetworkTestResultListener) {
            // With testBandwidth true, an uplink and downlink probe runs with an expected bitrate
            // of 100 each way, answered through onLastmileProbeResult. Otherwise only the quality
            // test runs, answered through onLastmileQuality. A null engine leaves the listener set
            // but starts nothing.
            this@YxRTCImpl.networkTestResultListener = listener
            rtcEngine?.let {
                if (testBandwidth) {
                    val config = LastmileProbeConfig().also {
                        it.expectedUplinkBitrate = 100
                        it.expectedDownlinkBitrate = 100
                        it.probeUplink = true
                        it.probeDownlink = true
                    }
                    it.startLastmileProbeTest(config)
                } else {
                    it.enableLastmileTest()
                }
            }
        }

        override fun startVideoTest(context: Context): VideoCanvas {
            // The order matters: open configures and enables video with local capture off,
            // enableLocalVideo(true) then turns capture and publishing on, and only after that is
            // the local view created and bound.
            video.open()
            video.enableLocalVideo(true)
            return video.setupLocalView(context)
        }

        override fun stopVideoTest() {
            // close resets the video state, so isOpen reads false and a later startVideoTest opens
            // video again from the start.
            video.close()
        }
    }
}
