/*
 * Wraps the Agora RtcEngine behind the YxRTC interface: a lazily created engine is configured for
 * live broadcasting with video off, and an IRtcEngineEventHandler turns engine callbacks into
 * calls on optional listeners, heartbeat state and client log events. Join, token renewal, effect
 * playback and parameter calls are posted to the main looper, while leave and the audio, video and
 * test helpers act on the caller's thread. The audio, video and test helpers are inner classes
 * that share the one engine, the listener slots and the joined flag with the outer class. The
 * joined flag is set only by join and rejoin success callbacks and cleared by leave, failures,
 * disconnections, destroy and stopping the audio test.
 */
package com.allalix.fudao.rtc

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.allalix.fudao.HeartBeatManager
import com.allalix.fudao.YxFudao
import com.allalix.fudao.classcall.ClientRole
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.internal.LastmileProbeConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * Every engine call goes through rtcEngine, which is null when creation failed, so most calls
 * silently do nothing or report -100 (join and test paths) or -1000 (setClientRole).
 */
class YxRTCImpl(context: Context, appId: String) : YxRTC {
    /**
     * The three helpers are built at construction without touching the engine; they are returned
     * by the audio, video and test properties below.
     */
    val audioImpl = AudioImpl()
    val videoImpl = VideoImpl()
    val testImpl = TestImpl()
    /**
     * Each listener is a single slot: a set call replaces the previous one, a clear call nulls it,
     * and engine callbacks read the slot at the moment the event arrives.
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
     * Runs on first access of rtcEngine; the result, including null after a caught exception, is
     * cached by lazy, so a failed creation is not retried on later accesses.
     */
    private val engineLazy = lazy {
        try {
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "thread id create = ${Thread.currentThread().id}")
            }
            // The block reads rtcHandler, which is declared further down; this only works because
            // nothing touches rtcEngine during construction, before rtcHandler is initialized.
            val engine = RtcEngine.create(context.applicationContext, appId, rtcHandler)
            YxFudao.instance.clientLogApi?.onRtcEngineCreated(appId)
            engine.setLogFilter(15)
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            // The engine starts with local capture off, the local stream muted and video disabled,
            // so the channel is audio-only until VideoImpl.enableVideo and enableLocalVideo are
            // called.
            engine.enableLocalVideo(false)
            engine.muteLocalVideoStream(true)
            engine.disableVideo()
            engine
        } catch (e: Exception) {
            e.printStackTrace()
            YxFudao.instance.clientLogApi?.onRtcEngineCreateFailed(appId, e.message)
            null
        }
    }
    private val rtcEngine by engineLazy
    /**
     * Used by join, renewToken, playAudioFile and setParameters to run their engine calls on the
     * main thread in the order they were posted.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Volatile because the flag is written by engine callbacks, by tasks posted to the main thread
     * and directly by callers of leave, destroy and stopAudioTest.
     */
    @Volatile
    private var joined = false
    /**
     * Forwards engine events; each override calls super first, then logs when debugMode is on and
     * notifies whichever listeners are currently set.
     */
    private val rtcHandler = object : IRtcEngineEventHandler() {
        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "rtc onWarning $warn ${System.currentTimeMillis()}  ${Thread.currentThread().id}")
            }
        }

        // Errors go both to the client log and to the channel listener; warnings only reach the
        // debug log.
        override fun onError(err: Int) {
            super.onError(err)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "rtc onError $err ${System.currentTimeMillis()} ${Thread.currentThread().id}")
            }
            YxFudao.instance.clientLogApi?.onRtcError(err)
            channelListener?.onError(err)
        }

        // Only calls with a nonzero error code are reported to the client log; successful calls
        // are just logged in debug mode.
        override fun onApiCallExecuted(err: Int, api: String?, result: String?) {
            super.onApiCallExecuted(err, api, result)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", "rtc onApiCallExecuted $err api:$api result:$result")
            }
            if (err != 0) {
                YxFudao.instance.clientLogApi?.onRtcApiCallFailed(err, api, result)
            }
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            YxFudao.instance.clientLogApi?.onRtcConnectionLost()
            channelListener?.onConnectionLost()
        }

        // This is where an asynchronous join completes: the callback stored by join gets onSuccess
        // here, not in join itself.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc join channel success $uid ${System.currentTimeMillis()} ${Thread.currentThread().id}")
            }
            joined = true
            joinCallback?.onSuccess()
            channelListener?.onJoinChannelSuccess(channel)
            audioTestListener?.onJoinChannelSuccess()
            YxFudao.instance.clientLogApi?.onRtcJoinChannelSuccess()
        }

        // A rejoin restores the joined flag but does not call joinCallback, which only fires on
        // the first join success.
        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc rejoin channel success $channel $uid ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            joined = true
            channelListener?.onRejoinChannelSuccess(channel)
            YxFudao.instance.clientLogApi?.onRtcRejoinChannelSuccess()
        }

        // Reached after leaveChannel; leave has already cleared joined and joinCallback, so this
        // resets the flag again for the case where the engine leaves on its own.
        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?) {
            super.onLeaveChannel(stats)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc leave channel success ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            joined = false
            channelListener?.onLeaveChannel()
            YxFudao.instance.clientLogApi?.onRtcLeaveChannel()
        }

        // The client log receives elapsed here, while onUserOffline passes reason in the same
        // argument position.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc user join $uid ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            channelListener?.onUserJoined(uid)
            YxFudao.instance.clientLogApi?.onRtcUserStateChanged(uid, elapsed)
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc user leave $uid ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            channelListener?.onUserOffline(uid, reason)
            YxFudao.instance.clientLogApi?.onRtcUserStateChanged(uid, reason)
        }

        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            super.onClientRoleChanged(oldRole, newRole)
            YxFudao.instance.clientLogApi?.onRtcClientRoleChanged(oldRole, newRole)
            channelListener?.onClientRoleChanged(oldRole, newRole)
        }

        // Raw integers are mapped to the YxRTC enums once and the same values go to the listener,
        // the client log and the checks below.
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            val connectionState = YxRTC.ConnectionState.fromValue(state)
            val connectionReason = YxRTC.ConnectionReason.fromValue(reason)
            if (YxFudao.instance.debugMode) {
                Log.i("fudao-sdk", " rtc connection change $connectionState  $connectionReason ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            channelListener?.onConnectionStateChanged(connectionState, connectionReason)
            YxFudao.instance.clientLogApi?.onRtcConnectionStateChanged(connectionState, connectionReason)
            // Only the connected state marks the heartbeat as connected; every other state,
            // including connecting and reconnecting, clears both the heartbeat flag and joined.
            when (connectionState) {
                YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    HeartBeatManager.setRtcConnected(true)
                    audioTestListener?.onConnected()
                }
                else -> {
                    joined = false
                    HeartBeatManager.setRtcConnected(false)
                }
            }
            // Leave and join-failed reasons clear joined whatever state came with them.
            if (connectionReason == YxRTC.ConnectionReason.CONNECTION_CHANGED_LEAVE_CHANNEL
                    || connectionReason == YxRTC.ConnectionReason.CONNECTION_CHANGED_JOIN_FAILED) {
                joined = false
            }
        }

        // The listener is expected to fetch a new token and pass it to renewToken.
        override fun onTokenPrivilegeWillExpire(token: String?) {
            super.onTokenPrivilegeWillExpire(token)
            YxFudao.instance.clientLogApi?.onRtcTokenWillExpire(token)
            channelListener?.onTokenPrivilegeWillExpire(token)
        }

        override fun onMicrophoneEnabled(enabled: Boolean) {
            super.onMicrophoneEnabled(enabled)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onMicrophoneEnabled $enabled")
            mediaListener?.onMicrophoneEnabled(enabled)
        }

        // A null array is ignored; a report with exactly one entry whose uid is 0 is treated as
        // the local speaker, anything else as remote.
        override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            speakers ?: return
            // Clamps to 0..255, e.g. -5 becomes 0, 300 becomes 255 and 120 stays 120.
            val volume = if ((totalVolume < 0)) 0 else if (totalVolume > 255) 255 else totalVolume
            if (speakers.size == 1 && speakers[0].uid == 0) {
                audioTestListener?.onLocalVolume(volume)
                qosListener?.onLocalAudioVolume(YXRTCQosListener.AudioVolume(volume))
            } else {
                audioTestListener?.onRemoteVolume(volume)
                qosListener?.onRemoteAudioVolume(YXRTCQosListener.AudioVolume(volume))
            }
        }

        // The audio test listener also hears first-frame events, letting a device test confirm the
        // microphone and playback paths.
        override fun onFirstLocalAudioFrame(elapsed: Int) {
            super.onFirstLocalAudioFrame(elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc local audio frame")
            YxFudao.instance.clientLogApi?.onRtcFirstLocalAudioFrame(elapsed)
            mediaListener?.onFirstLocalAudioFrame()
            audioTestListener?.onFirstLocalAudioFrame()
        }

        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            super.onFirstRemoteAudioFrame(uid, elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc remote audio frame")
            mediaListener?.onFirstRemoteAudioFrame()
            audioTestListener?.onFirstRemoteAudioFrame()
            YxFudao.instance.clientLogApi?.onRtcFirstRemoteAudioFrame(uid, elapsed)
        }

        override fun onVideoStopped() {
            super.onVideoStopped()
            mediaListener?.onVideoStopped()
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            super.onFirstLocalVideoFrame(width, height, elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc local video frame")
            mediaListener?.onFirstLocalVideoFrame()
            YxFudao.instance.clientLogApi?.onRtcFirstLocalVideoFrame(elapsed)
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc remote video decode $uid")
            mediaListener?.onFirstRemoteVideoDecoded(uid, width, height)
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc remote video frame $uid")
            mediaListener?.onFirstRemoteVideoFrame(uid, width, height)
            YxFudao.instance.clientLogApi?.onRtcFirstRemoteVideoFrame(uid, elapsed)
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc user mute audio $uid $muted")
            // Only the muted flag reaches the media listener; the uid goes only to the client log.
            mediaListener?.onUserMuteAudio(muted)
            YxFudao.instance.clientLogApi?.onRtcUserMuteAudio(uid, muted)
        }

        // Only logged; no listener is notified of remote video mutes.
        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc user mute video $uid $muted")
        }

        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableVideo(uid, enabled)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc user enable video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}")
            mediaListener?.onUserEnableVideo(uid, enabled)
            YxFudao.instance.clientLogApi?.onRtcUserEnableVideo(uid, enabled)
        }

        override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableLocalVideo(uid, enabled)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc enable local video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}")
            // The media listener receives the arguments as (enabled, uid), the reverse of this
            // callback's order.
            mediaListener?.onUserEnableLocalVideo(enabled, uid)
            YxFudao.instance.clientLogApi?.onRtcUserEnableLocalVideo(uid, enabled)
        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {
            super.onVideoSizeChanged(uid, width, height, rotation)
            mediaListener?.onVideoSizeChanged(width, height, rotation)
        }

        // Only the state reaches the listener; uid and reason are dropped.
        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc remote video state $uid $state")
            mediaListener?.onRemoteVideoStateChanged(state)
        }

        override fun onAudioRouteChanged(routing: Int) {
            super.onAudioRouteChanged(routing)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onAudioRouteChanged $routing")
            YxFudao.instance.clientLogApi?.onRtcAudioRouteChanged(routing)
        }

        override fun onCameraReady() {
            super.onCameraReady()
        }

        override fun onCameraFocusAreaChanged(rect: Rect?) {
            super.onCameraFocusAreaChanged(rect)
        }

        override fun onCameraExposureAreaChanged(rect: Rect?) {
            super.onCameraExposureAreaChanged(rect)
        }

        // Null stats are ignored; otherwise the engine fields are copied one to one into the
        // listener's own stats type so callers do not depend on Agora classes.
        override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?) {
            super.onRtcStats(stats)
            stats ?: return
            qosListener?.onRtcStats(YXRTCQosListener.RtcStats(stats.totalDuration, stats.txBytes, stats.rxBytes,
                    stats.txKBitRate, stats.rxKBitRate, stats.txAudioKBitRate, stats.rxAudioKBitRate,
                    stats.txVideoKBitRate, stats.rxVideoKBitRate, stats.users, stats.lastmileDelay,
                    stats.cpuTotalUsage, stats.cpuAppUsage))
        }

        // Fires after enableLastmileTest (see startNetworkTest with lastmile false). For example
        // QUALITY_POOR maps to NORMAL and QUALITY_DOWN to NONE; any value not listed maps to
        // UNKNOWN.
        override fun onLastmileQuality(quality: Int) {
            super.onLastmileQuality(quality)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onLastmileQuality  $quality")
            val state = when (quality) {
                Constants.QUALITY_EXCELLENT, Constants.QUALITY_GOOD -> YxRTC.NetQualityState.GOOD
                Constants.QUALITY_POOR -> YxRTC.NetQualityState.NORMAL
                Constants.QUALITY_BAD -> YxRTC.NetQualityState.BAD
                Constants.QUALITY_VBAD -> YxRTC.NetQualityState.VERY_BAD
                Constants.QUALITY_DOWN -> YxRTC.NetQualityState.NONE
                else -> YxRTC.NetQualityState.UNKNOWN
            }
            networkTestResultListener?.onLastmileQuality(state)
        }

        // Fires after startLastmileProbeTest; a null result is ignored and nothing reaches the
        // listener.
        override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {
            super.onLastmileProbeResult(result)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onLastmileProbeResult ${result?.state} 延迟 ${result?.rtt}")
            if (result != null) {
                // 1: complete, 2: incomplete without bandwidth estimation
                val state = when (result.state.toInt()) {
                    1 -> YxRTC.NetQualityDetailState.COMPLETE
                    2 -> YxRTC.NetQualityDetailState.INCOMPLETE_NO_BWE
                    else -> YxRTC.NetQualityDetailState.UNKNOWN
                }
                // Round-trip time plus uplink and downlink loss rate, jitter and available
                // bandwidth are copied in that order into NetworkTestResult.
                networkTestResultListener?.onLastmileProbeResult(YxRTC.NetworkTestResult(
                        state,
                        result.rtt,
                        result.uplinkReport.packetLossRate,
                        result.uplinkReport.jitter,
                        result.uplinkReport.availableBandwidth,
                        result.downlinkReport.packetLossRate,
                        result.downlinkReport.jitter,
                        result.downlinkReport.availableBandwidth))
            }
        }

        // uid 0 is the local user; remote users are passed to networkQualityListener with their
        // uid as a string, and only txQuality reaches that listener in both cases.
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onNetworkQuality $uid txQuality $txQuality rxQuality $rxQuality")
            if (uid == 0) {
                qosListener?.onLocalNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onLocalNetworkQuality(txQuality)
            } else {
                qosListener?.onRemoteNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onRemoteNetworkQuality(txQuality, uid.toString())
            }
        }

        override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {
            super.onLocalVideoStats(stats)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onLocalVideoStats ")
        }

        override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onRemoteVideoStats ")
        }

        // Only uid, quality, network transport delay, jitter buffer delay and audio loss rate are
        // forwarded; null stats are skipped.
        override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", " rtc onRemoteAudioStats ")
            stats?.let {
                qosListener?.onRemoteAudioStats(YXRTCQosListener.RemoteAudioStats(it.uid, it.quality, it.networkTransportDelay,
                        it.jitterBufferDelay, it.audioLossRate))
            }
        }

        // The lost value feeds both the QoS listener and the audio quality listener.
        override fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            qosListener?.onRemoteAudioTransportStats(YXRTCQosListener.RemoteAudioTransportStats(uid, delay, lost, rxKBitRate))
            audioQualityListener?.onRemoteAudioLost(lost)
        }
    }
    override val audio: YxRTC.Audio get() = audioImpl
    override val video: YxRTC.Video get() = videoImpl
    override val test: YxRTC.Test get() = testImpl

    /**
     * Reflects the engine callbacks and local resets described on the joined field, not whether a
     * join call was made.
     */
    override val isJoined: Boolean
        get() = joined

    /**
     * 释放 RTC 引擎
     */
    override fun destroy() {
        // Clears the flag before the static destroy call so isJoined reads false immediately.
        joined = false
        RtcEngine.destroy()
    }

    /**
     * 加入频道
     */
    override fun join(rtcChannel: String, rtcToken: String, uid: Int, role: ClientRole, callback: YxRTC.JoinRtcCallback?, setRole: Boolean) {
        // All join work happens on the main thread, so a join from any thread returns at once and
        // its outcome arrives later through callback.
        mainHandler.post {
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "thread id join = ${Thread.currentThread().id}")
            // The callback is stored before the joined check, so a repeated join while already
            // joined replaces the callback without calling it.
            joinCallback = callback
            if (joined) return@post
            YxFudao.instance.clientLogApi?.onRtcJoin(rtcChannel, uid)
            rtcEngine?.let {
                // setRole false keeps whatever role the engine already has; a negative result from
                // setClientRole aborts the join with method name "setClientRole".
                if (setRole) {
                    val result = it.setClientRole(roleToInt(role))
                    if (result < 0) {
                        notifyJoinFailure(result, "setClientRole")
                        return@post
                    }
                }
                it.enableWebSdkInteroperability(true)
                // The volume indication and audio profile must succeed before joining; joinChannel
                // runs inside this result callback, only when code is not negative.
                audioImpl.openAudioVolumeIndication { code, method ->
                    if (code < 0) {
                        notifyJoinFailure(code, method)
                    } else {
                        // Empty optional info; a negative return is reported at once, while a zero
                        // return waits for onJoinChannelSuccess or an error callback.
                        val result = it.joinChannel(rtcToken, rtcChannel, "", uid)
                        if (result < 0) {
                            notifyJoinFailure(result, "joinChannel")
                        }
                    }
                }
            } ?: let {
                // An engine that failed to create is reported as code -100.
                notifyJoinFailure(-100, "rtcEngine is null")
            }
        }
    }

    /**
     * Clears joined and notifies the stored join callback, if any; the callback stays stored.
     */
    private fun notifyJoinFailure(code: Int, message: String) {
        joined = false
        joinCallback?.onFailure(code, message)
    }

    /**
     * 重新获取 Token
     */
    override fun renewToken(token: String) {
        // Posted to the main thread like join, so it runs after any join already queued.
        mainHandler.post {
            rtcEngine?.renewToken(token)
        }
    }

    /**
     * 离开频道
     */
    override fun leave(resetVideo: Boolean) {
        // Unlike join, leave runs directly on the calling thread and is not posted.
        if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "thread id leave = ${Thread.currentThread().id}")
        joined = false
        // Dropping the callback first means a join still in flight cannot report success to the
        // caller that has now left.
        joinCallback = null
        YxFudao.instance.clientLogApi?.onRtcLeave()
        // result is leaveChannel's return code, or null when the engine is missing; volume
        // reporting is stopped and video is optionally disabled before leaving.
        val result = rtcEngine?.run {
            audioImpl.closeAudioVolumeIndication()
            if (resetVideo) {
                videoImpl.disableVideo()
            }
            leaveChannel()
        }
        // A missing engine is not logged as a failure; only a nonzero return code is.
        if (result != null && result != 0) {
            YxFudao.instance.clientLogApi?.onRtcLeaveFailed(result)
        }
        // When video is kept, the local preview is restarted after leaving the channel.
        if (!resetVideo) {
            videoImpl.startPreview()
        }
    }

    override fun playAudioFile(soundId: Int, filePath: String) {
        mainHandler.post {
            if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "rtc play audio filepath")
            // Plays the file once at normal pitch, centered, at full gain, without publishing it
            // into the channel and from the start of the file.
            rtcEngine?.audioEffectManager?.playEffect(soundId, filePath, 0, 1.0, 0.0, 100.0, false, 0)
        }
    }

    /**
     * The parameter string is passed to the engine unchanged, on the main thread.
     */
    override fun setParameters(parameter: String) {
        mainHandler.post {
            rtcEngine?.setParameters(parameter)
        }
    }

    /**
     * 设置媒体监听器
     */
    override fun setMediaListener(listener: YxRTC.OnMediaListener) {
        mediaListener = listener
    }

    override fun clearMediaListener() {
        mediaListener = null
    }

    /**
     * 设置频道监听器
     */
    override fun setChannelListener(listener: YxRTC.OnChannelListener) {
        channelListener = listener
    }

    override fun clearChannelListener() {
        channelListener = null
    }

    override fun setQosListener(listener: YXRTCQosListener) {
        qosListener = listener
    }

    override fun clearQosListener() {
        qosListener = null
    }

    override fun setAudioQualityListener(listener: YxRTC.OnAudioQualityListener) {
        audioQualityListener = listener
    }

    override fun clearAudioQualityListener() {
        audioQualityListener = null
    }

    override fun setNetworkQualityListener(listener: YxRTC.OnNetworkQualityListener) {
        networkQualityListener = listener
    }

    override fun clearNetworkQualityListener() {
        networkQualityListener = null
    }

    /**
     * Runs synchronously on the caller's thread and returns the engine's result, or -1000 when
     * there is no engine.
     */
    override fun setClientRole(role: Int): Int {
        return rtcEngine?.setClientRole(role) ?: -1000
    }

    /**
     * 测试相关功能
     */
    inner class TestImpl : YxRTC.Test {
        /**
         * Sequence is broadcaster role, then volume indication and audio profile, then the echo
         * test; callback gets the first negative code with the failing method name, or 0 with
         * "startAudioTest".
         */
        override fun startAudioTest(intervalInSeconds: Int, listener: YxRTC.OnAudioTestListener, callback: (code: Int, method: String) -> Unit) {
            // Set before any engine call, so volume and first-frame events for the test reach this
            // listener even when a later step fails.
            audioTestListener = listener
            rtcEngine?.let {
                val result = it.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
                if (result < 0) {
                    callback.invoke(result, "setClientRole")
                    return
                }
                audioImpl.openAudioVolumeIndication { code, method ->
                    if (code < 0) {
                        callback.invoke(code, method)
                    } else {
                        val t = it.startEchoTest(intervalInSeconds)
                        if (t < 0) {
                            callback.invoke(t, "startEchoTest")
                        } else {
                            callback.invoke(0, "startAudioTest")
                        }
                    }
                }
            } ?: callback.invoke(-100, "rtcEngine is null")
        }

        /**
         * Clears the listener and joined, then turns off volume reports and ends the echo test.
         */
        override fun stopAudioTest() {
            audioTestListener = null
            joined = false
            rtcEngine?.let {
                audioImpl.closeAudioVolumeIndication()
                it.stopEchoTest()
            }
        }

        /**
         * lastmile true starts the probe test with results in onLastmileProbeResult; false starts
         * the older last-mile test with results in onLastmileQuality.
         */
        override fun startNetworkTest(lastmile: Boolean, listener: YxRTC.OnNetworkTestResultListener) {
            networkTestResultListener = listener
            rtcEngine?.let {
                if (lastmile) {
                    // Both directions are probed with an expected bitrate of 100 in each
                    // direction.
                    it.startLastmileProbeTest(LastmileProbeConfig().apply {
                        expectedUplinkBitrate = 100
                        expectedDownlinkBitrate = 100
                        probeUplink = true
                        probeDownlink = true
                    })
                } else {
                    it.enableLastmileTest()
                }
            }
        }

        /**
         * Stops both kinds of test whichever one was started, after clearing the listener.
         */
        override fun stopNetworkTest() {
            networkTestResultListener = null
            rtcEngine?.let {
                it.disableLastmileTest()
                it.stopLastmileProbeTest()
            }
        }

        /**
         * enableVideo leaves local capture off and muted, so enableLocalVideo(true) is needed
         * afterwards to make the preview canvas show the camera.
         */
        override fun createPreviewCanvas(context: Context): VideoCanvas {
            videoImpl.enableVideo()
            videoImpl.enableLocalVideo(true)
            return videoImpl.createLocalVideoCanvas(context)
        }

        override fun stopPreview() {
            videoImpl.disableVideo()
        }

    }

    /**
     * 音频相关功能
     */
    inner class AudioImpl : YxRTC.Audio {
        /**
         * 调节录音音量
         */
        override fun adjustRecordingVolume(volume: Int) {
            rtcEngine?.adjustRecordingSignalVolume(volume)
        }

        override fun adjustPlaybackVolume(volume: Int) {
            rtcEngine?.adjustPlaybackSignalVolume(volume)
        }

        /**
         * Reports volume every 200 ms with smoothing 3 and no voice activity detection, then sets
         * the speech-standard profile with the education scenario; result gets the first negative
         * code, 0 on success, or -100 without an engine.
         */
        override fun openAudioVolumeIndication(result: (code: Int, method: String) -> Unit) {
            rtcEngine?.let {
                var r = it.enableAudioVolumeIndication(200, 3, false)
                if (r < 0) {
                    result.invoke(r, "enableAudioVolumeIndication")
                    return
                }
                r = it.setAudioProfile(Constants.AudioProfile.getValue(Constants.AudioProfile.SPEECH_STANDARD),
                        Constants.AudioScenario.getValue(Constants.AudioScenario.EDUCATION))
                if (r < 0) {
                    result.invoke(r, "setAudioProfile")
                    return
                }
                result.invoke(0, "audio open")
            } ?: result.invoke(-100, "rtcEngine is null")
        }

        /**
         * An interval of 0 turns volume reporting off.
         */
        override fun closeAudioVolumeIndication() {
            rtcEngine?.enableAudioVolumeIndication(0, 3, false)
        }

        /**
         * 静音
         */
        override fun muteLocalAudio(mute: Boolean) {
            rtcEngine?.muteLocalAudioStream(mute)
        }
    }

    /**
     * 视频相关功能
     */
    inner class VideoImpl : YxRTC.Video {
        /**
         * Tracks only whether enableVideo succeeded; it is reset by disableVideo.
         */
        override var enabled = false
            private set

        /**
         * 0 means no remote canvas has been created since the last disableVideo, which makes
         * setRemoteStreamType a no-op.
         */
        private var remoteUid = 0

        /**
         * 创建本地视频 View
         */
        override fun createLocalVideoCanvas(context: Context): VideoCanvas {
            // The view and canvas are returned even when there is no engine; then nothing is bound
            // to them.
            val surfaceView = RtcEngine.CreateRendererView(context)
            val local = VideoCanvas(surfaceView)
            rtcEngine?.setupLocalVideo(local)
            return local
        }

        /**
         * 创建远端视频 view
         */
        override fun createRemoteVideoCanvas(context: Context, remoteUid: Int): VideoCanvas {
            // The uid is remembered so later setRemoteStreamType calls target this user.
            this.remoteUid = remoteUid
            val surfaceView = RtcEngine.CreateRendererView(context)
            // Hidden render mode fills the view and crops whatever does not fit.
            val remote = VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid)
            rtcEngine?.setupRemoteVideo(remote)
            // A new remote view always starts on the high-quality stream.
            setRemoteStreamType(true)
            return remote
        }

        /**
         * 设置使用大流或小流订阅
         */
        override fun setRemoteStreamType(high: Boolean) {
            // For example, with remoteUid 1234 and high false the engine is asked for the low
            // stream of user 1234; with remoteUid 0 nothing is sent.
            if (remoteUid != 0) {
                val streamType = if (high) Constants.VIDEO_STREAM_HIGH else Constants.VIDEO_STREAM_LOW
                rtcEngine?.setRemoteVideoStreamType(remoteUid, streamType)
            }
        }

        /**
         * 开启视频
         */
        override fun enableVideo() {
            // The enabled flag makes repeated calls no-ops once video is on.
            if (enabled) return
            rtcEngine?.let {
                // 360 by 240 at 15 fps with adaptive orientation, using the -1 bitrate value.
                it.setVideoEncoderConfiguration(VideoEncoderConfiguration(VideoEncoderConfiguration.VideoDimensions(360, 240),
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        -1,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE))
                // Dual stream mode is turned off before video starts, and the preview is started
                // before enableVideo.
                it.enableDualStreamMode(false)
                it.startPreview()
                // A nonzero result only logs in debug mode and leaves enabled false, so a later
                // call tries again.
                val r = it.enableVideo()
                if (r != 0) {
                    if (YxFudao.instance.debugMode) Log.i("fudao-sdk", "enable video  $r")
                } else {
                    enabled = true
                    // Video is enabled for receiving while local capture stays off and the local
                    // stream muted until enableLocalVideo(true).
                    it.enableLocalVideo(false)
                    it.muteLocalVideoStream(true)
                    YxFudao.instance.clientLogApi?.onRtcVideoEnabled(true)
                }
            }
        }

        /**
         * Flags are reset even without an engine, so enabled and remoteUid read as off afterwards.
         */
        override fun disableVideo() {
            enabled = false
            remoteUid = 0
            rtcEngine?.let {
                it.stopPreview()
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                it.disableVideo()
                YxFudao.instance.clientLogApi?.onRtcVideoEnabled(false)
            }
        }

        /**
         * Capture and sending move together: enable true starts capture and unmutes the local
         * stream, false stops capture and mutes it.
         */
        override fun enableLocalVideo(enable: Boolean) {
            rtcEngine?.enableLocalVideo(enable)
            rtcEngine?.muteLocalVideoStream(!enable)
            YxFudao.instance.clientLogApi?.onRtcLocalVideoEnabled(enable)
        }

        override fun startPreview() {
            rtcEngine?.startPreview()
        }

        override fun stopPreview() {
            rtcEngine?.stopPreview()
        }

        /**
         * 是否停止发送本地视频流
         */
        override fun muteLocalVideo(mute: Boolean) {
            rtcEngine?.muteLocalVideoStream(mute)
        }

        /**
         * 是否接收指定uid的视频流
         */
        override fun muteRemoteVideo(uid: Int, mute: Boolean) {
            rtcEngine?.muteRemoteVideoStream(uid, mute)
        }

        /**
         * 是否接收所有的远程视频流
         */
        override fun muteAllRemoteVideo(mute: Boolean) {
            // Only this mute call is reported to the client log; per-user muting in
            // muteRemoteVideo is not.
            rtcEngine?.muteAllRemoteVideoStreams(mute)
            YxFudao.instance.clientLogApi?.onRtcMuteAllRemoteVideo(mute)
        }

    }

    /**
     * Maps the SDK's own role enum to Agora's role constants for setClientRole in join.
     */
    private fun roleToInt(role: ClientRole): Int = when (role) {
        ClientRole.BROADCASTER -> Constants.CLIENT_ROLE_BROADCASTER
        ClientRole.AUDIENCE -> Constants.CLIENT_ROLE_AUDIENCE
    }

}
