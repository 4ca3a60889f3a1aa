/*
 * Wraps a lazily created Agora RtcEngine behind the YxRTC interface and turns engine events into
 * calls on optional listeners. Public calls such as join, renewToken, playEffect and setParameters
 * are posted to the main looper; other calls run on the caller's thread. Three inner helpers share
 * the one engine: AudioImpl sets up audio and volume reports, VideoImpl handles video setup and
 * views, and TestImpl runs echo, last-mile and camera tests. The rtcHandler object receives engine
 * events, keeps the joined flag and the heartbeat connection state up to date, and sends each
 * event to whichever listeners are set at that moment.
 */
package com.allalix.fudao.v3.rtc

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v3.HeartBeatManager
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.classcall.ClientRole
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.internal.LastmileProbeConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * The context and appId are only read when the engine is first created, and the application
 * context is used so this object does not hold the caller's context.
 */
internal class YxRTCImpl(context: Context, appId: String) : YxRTC {

    /**
     * Each listener is optional and may be replaced or set to null at any time; rtcHandler reads
     * the current value at the moment an event arrives, so events are dropped while a listener is
     * null.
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
     * Written by main-thread methods and by the event callbacks in rtcHandler; volatile makes each
     * write visible to readers on other threads. It becomes true only in onJoinChannelSuccess or
     * onRejoinChannelSuccess, never in join itself.
     */
    @Volatile
    private var joined = false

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

    override fun clearChannelListener() {
        channelListener = null
    }

    override fun clearQosListener() {
        qosListener = null
    }

    override fun isJoined(): Boolean {
        return joined
    }

    override fun clearMediaListener() {
        mediaListener = null
    }

    /**
     * Runs on the first read of rtcEngine, by which time construction has assigned rtcHandler
     * further down the class. Kotlin's lazy keeps whatever the block returns, so if creation
     * throws, null is cached and every later engine call in this class becomes a no-op or reports
     * a failure code.
     */
    private val rtcEngineLazy: Lazy<RtcEngine?> = lazy {
        try {
            if (YxFudao.debugEnabled) {
                val message = "thread id create = ${Thread.currentThread().id}"
            }
            // Passing rtcHandler here is what routes every engine event into the overrides at the
            // bottom of this class.
            val engine = RtcEngine.create(context.applicationContext, appId, rtcHandler)
            YxFudao.clientLogApi?.logSessionEndText(appId)
            // 设置Log级别
            engine.setLogFilter(15)
            // 设置频道模式
            engine.setChannelProfile(1)
            // Video starts fully off (no capture, local stream muted, video module disabled);
            // VideoImpl.open turns the module on, and VideoImpl.close returns to this same state.
            engine.enableLocalVideo(false)
            engine.muteLocalVideoStream(true)
            engine.disableVideo() // 默认关掉视频
            engine
        } catch (e: Exception) {
            e.printStackTrace()
            YxFudao.clientLogApi?.rtcCreateError(appId, e.message)
            null
        }
    }

    /**
     * Clears joined before destroying the engine, because no leave event is guaranteed to arrive
     * afterwards to reset it.
     */
    override fun release() {
        joined = false
        RtcEngine.destroy()
    }

    /**
     * Central failure path for join: resets joined and sends the engine's negative code, or -100
     * for a missing engine, together with the name of the step that failed.
     */
    private fun handleJoinFailure(code: Int, msg: String) {
        joined = false
        joinCallback?.onFailure(code, msg)
    }

    /**
     * Bound to the main looper; join, renewToken, playEffect and setParameters run through it, so
     * they take effect after the current main-thread work and not right away.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 必须是主线程
     */
    override fun renewToken(token: String) {
        // Posted, so a token passed just before a join posted earlier is applied after that join's
        // block has run.
        mainHandler.post { rtcEngine?.renewToken(token) }
    }

    /**
     * One instance of each helper per YxRTCImpl; the getters below always return these same
     * objects, and they share this class's engine and listener fields.
     */
    private val testImpl: TestImpl = TestImpl()
    private val audioImpl: AudioImpl = AudioImpl()
    private val videoImpl: VideoImpl = VideoImpl()

    override fun getVideo(): VideoImpl {
        return videoImpl
    }

    override fun getTest(): TestImpl {
        return testImpl
    }

    override fun getAudio(): AudioImpl {
        return audioImpl
    }

    /**
     * 主线程执行
     */
    override fun join(
        rtcChannel: String,
        rtcToken: String,
        uid: Int,
        role: ClientRole,
        callback: YxRTC.JoinRtcCallback?,
        shouldSetRole: Boolean
    ) {
        // The setup runs on the main thread in a fixed order: optional role, web interop, audio
        // setup, then joinChannel. A failing step stops the chain and reports through
        // handleJoinFailure. Success is not reported here but later, when
        // rtcHandler.onJoinChannelSuccess calls joinCallback.onSuccess.
        mainHandler.post {
            if (YxFudao.debugEnabled) {
                val message = "thread id join = ${Thread.currentThread().id}"
            }
            // The callback is replaced before the joined check, so a repeated join while already
            // joined only swaps the callback and returns with no result delivered.
            joinCallback = callback
            if (joined) return@post
            YxFudao.clientLogApi?.logSessionMessageCode(rtcChannel, uid)
            rtcEngine?.apply {
                // With shouldSetRole false, whatever role the engine already has is kept; a
                // negative result aborts before audio is touched.
                if (shouldSetRole) {
                    val roleResult = setClientRole(role.toAgoraRole())
                    if (roleResult < 0) {
                        return@post handleJoinFailure(roleResult, "setClientRole")
                    }
                }
                enableWebSdkInteroperability(true)
                // AudioImpl.open calls its lambda synchronously, so joinChannel is only attempted
                // after volume indication and the audio profile were both accepted.
                audioImpl.open { code, msg ->
                    if (code < 0) {
                        handleJoinFailure(code, msg)
                    } else {
                        // The empty string is the optional-info argument. A result of 0 or more
                        // only means the request was accepted; the actual outcome comes through
                        // the event handler.
                        val joinResult = joinChannel(rtcToken, rtcChannel, "", uid)
                        if (joinResult < 0) {
                            handleJoinFailure(joinResult, "joinChannel")
                        }
                    }
                }
                // Leaves the posted block so the null-engine failure below is reported only when
                // apply did not run.
                return@post
            }
            // Reached only when the lazy engine is null, for example after creation failed.
            handleJoinFailure(-100, "rtcEngine is null")
        }
    }

    /**
     * 主线程
     */
    override fun playEffect(soundId: Int, filePath: String) {
        mainHandler.post {
            YxFudao.debugEnabled
            rtcEngine?.apply {
                // Arguments follow the engine's playEffect order: loop count 0, pitch 1.0, pan
                // 0.0, gain 100.0, not published to the channel, starting at position 0.
                audioEffectManager?.playEffect(soundId, filePath, 0, 1.0, 0.0, 100.0, false, 0)
            }
        }
    }

    /**
     * 主线程执行
     */
    override fun setParameters(parameter: String) {
        mainHandler.post {
            // Posted like the other main-thread calls; the engine's return code is discarded, so a
            // rejected parameter string is not reported to the caller.
            rtcEngine?.setParameters(parameter)
        }
    }

    override fun setMediaListener(listener: YxRTC.OnMediaListener) {
        mediaListener = listener
    }

    override fun setChannelListener(listener: YxRTC.OnChannelListener) {
        channelListener = listener
    }

    override fun setQosListener(listener: YXRTCQosListener) {
        qosListener = listener
    }

    override fun startAudioRecording(quality: Int, filePath: String) {
        // Not posted to the main thread, and the arguments are swapped to match the engine's order
        // of path first, then quality.
        rtcEngine?.startAudioRecording(filePath, quality)
    }

    override fun setClientRole(role: Int): Int {
        // Returns the engine's own code, or -1000 when there is no engine, which callers can tell
        // apart from the -100 used by join and the tests.
        return rtcEngine?.setClientRole(role) ?: -1000
    }

    /**
     * The when covers both ClientRole values, so any new enum entry must get its own mapping here.
     */
    private fun ClientRole.toAgoraRole() = when (this) {
        ClientRole.AUDIENCE -> Constants.CLIENT_ROLE_AUDIENCE
        ClientRole.BROADCASTER -> Constants.CLIENT_ROLE_BROADCASTER
    }

    /**
     * 在主线程!!!
     */
    override fun leave(closeVideo: Boolean) {
        if (YxFudao.debugEnabled) {
            val message = "thread id leave = ${Thread.currentThread().id}"
        }
        // Runs on the caller's thread. joined and joinCallback are cleared first, so an event
        // arriving during the leave cannot report success to the old caller.
        joined = false
        joinCallback = null
        YxFudao.clientLogApi?.logClassEnterF()
        rtcEngine?.apply {
            // Audio close only turns off volume reports; when closeVideo is false the video module
            // stays enabled.
            audioImpl.close()
            if (closeVideo) {
                videoImpl.close()
            }
            // A non-zero result is only logged; onLeaveChannel later resets joined and informs the
            // channel listener.
            val result = leaveChannel()
            if (result != 0) {
                YxFudao.clientLogApi?.logRtcCallCode(result)
            }
            // When video is kept, the local preview is started again after leaving, so a local
            // view can keep showing the camera outside the channel.
            if (!closeVideo) {
                videoImpl.startPreview()
            }
        }
    }

    /**
     * Each read goes through rtcEngineLazy; the first read creates the engine and sets its
     * defaults.
     */
    private val rtcEngine: RtcEngine? by rtcEngineLazy

    /**
     * Audio setup shared by join and the audio test; each method is a no-op when the engine is
     * null.
     */
    inner class AudioImpl : YxRTC.Audio {
        // 开启音量提示并设置音频配置
        override fun open(result: (Int, String) -> Unit) {
            rtcEngine?.apply {
                // Reports every 200 ms with a smoothing factor of 3 and no voice-activity
                // detection; these reports drive onAudioVolumeIndication below. A negative result
                // stops open before the profile is set.
                val i = enableAudioVolumeIndication(200, 3, false)
                if (i < 0) {
                    return result(i, "enableAudioVolumeIndication")
                }
                // Profile and scenario enums are turned into their integer values, because
                // setAudioProfile takes ints.
                val profileResult = setAudioProfile(
                    Constants.AudioProfile.getValue(Constants.AudioProfile.SPEECH_STANDARD),
                    Constants.AudioScenario.getValue(Constants.AudioScenario.EDUCATION)
                )
                if (profileResult < 0) {
                    return result(profileResult, "setAudioProfile")
                }
                // Every path calls result exactly once: 0 on success, the first negative engine
                // code on failure, or -100 when the engine is null.
                result(0, "audio open")
            } ?: result(-100, "rtcEngine is null")
        }

        // 关闭音量提示
        override fun close() {
            rtcEngine?.apply {
                // An interval of 0 stops the volume reports that open started, so
                // onAudioVolumeIndication goes quiet after this.
                enableAudioVolumeIndication(0, 3, false)
            }
        }

        // 调节播放信号音量
        override fun adjustPlaybackVolume(volume: Int) {
            rtcEngine?.apply {
                // The volume is passed straight to the engine without range checks; the engine's
                // return code is ignored.
                adjustPlaybackSignalVolume(volume)
            }
        }

        override fun muteLocalAudio(muted: Boolean) {
            rtcEngine?.apply {
                muteLocalAudioStream(muted)
            }
        }


        // 调节录音信号音量
        override fun adjustRecordingVolume(volume: Int) {
            rtcEngine?.apply {
                adjustRecordingSignalVolume(volume)
            }
        }
    }

    /**
     * Owns the video-module state: opened tracks whether open succeeded, and remoteStreamType
     * holds the uid given to the last createRemoteView, with 0 meaning none.
     */
    inner class VideoImpl : YxRTC.Video {
        private var opened = false
        private var remoteStreamType: Int = 0

        /**
         * 视频配置
         */
        override fun open() {
            // Makes open idempotent; a failed enableVideo leaves opened false, so a later call
            // tries again.
            if (opened) return
            rtcEngine?.apply {
                // Encodes at 360x240 and 15 fps with adaptive orientation, passing -1 as the
                // bitrate argument.
                setVideoEncoderConfiguration(
                    VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VideoDimensions(360, 240),
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        -1,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                    )
                )
                enableDualStreamMode(false)
                // Preview is started before enableVideo; a non-OK code is only noted in debug
                // builds, and nothing is reported to the caller.
                startPreview()
                val code = enableVideo()
                if (code != Constants.ERR_OK) {
                    if (YxFudao.debugEnabled) {
                        val message = "enable video  $code"
                    }
                } else {
                    // After a successful enable, capture is switched off and the local stream
                    // muted, so video is ready but nothing is sent until setLocalEnabled(true).
                    opened = true
                    enableLocalVideo(false)
                    muteLocalVideoStream(true)
                    YxFudao.clientLogApi?.logClassJToggle(true)
                }
            }
        }

        override fun startPreview() {
            rtcEngine?.apply {
                startPreview()
            }
        }

        override fun createRemoteView(context: Context, uid: Int): VideoCanvas {
            //设置远端视图
            remoteStreamType = uid
            val surfaceView = RtcEngine.CreateRendererView(context)
            val videoCanvas = VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid)
            rtcEngine?.apply {
                setupRemoteVideo(videoCanvas)
            }
            // Asks for the high-quality stream for the uid just stored; this is skipped when uid
            // is 0.
            setRemoteQuality(true)
            return videoCanvas
        }

        override fun setLocalEnabled(enabled: Boolean) {
            // Capture and muting always change together: true starts capture and unmutes, false
            // stops capture and mutes.
            rtcEngine?.enableLocalVideo(enabled)
            rtcEngine?.muteLocalVideoStream(!enabled)
            YxFudao.clientLogApi?.logSessionFlag(enabled)
        }

        /**
         * 关闭Video
         */
        override fun close() {
            // Both fields are reset even when the engine is null, so isOpen is false and
            // setRemoteQuality does nothing until open and createRemoteView run again.
            opened = false
            remoteStreamType = 0
            rtcEngine?.apply {
                stopPreview()
                enableLocalVideo(false)
                muteLocalVideoStream(true)
                disableVideo()
                YxFudao.clientLogApi?.logClassJToggle(false)
            }
        }

        override fun stopPreview() {
            rtcEngine?.apply {
                stopPreview()
            }
        }

        override fun muteLocalVideo(muted: Boolean) {
            rtcEngine?.apply {
                muteLocalVideoStream(muted)
            }
        }

        // 静音指定远端用户的视频
        override fun muteRemote(uid: Int, muted: Boolean) {
            rtcEngine?.apply {
                muteRemoteVideoStream(uid, muted)
            }
        }

        /**
         * 远端视频质量，true 为大流，false 为小流
         */
        override fun setRemoteQuality(quality: Boolean) {
            // Without a stored remote uid there is nothing to target. Example: after close,
            // setRemoteQuality(false) returns here; after createRemoteView(ctx, 42) it requests
            // VIDEO_STREAM_LOW for uid 42.
            if (remoteStreamType == 0) {
                return
            }
            val value = if (quality) {
                Constants.VIDEO_STREAM_HIGH
            } else {
                Constants.VIDEO_STREAM_LOW
            }
            rtcEngine?.apply {
                setRemoteVideoStreamType(remoteStreamType, value)
            }
        }

        /**
         * 静音远端所有视频
         */
        override fun muteAllRemoteVideo(mute: Boolean) {
            rtcEngine?.apply {
                muteAllRemoteVideoStreams(mute)
            }
            // The toggle is logged even when there is no engine.
            YxFudao.clientLogApi?.logClassLToggle(mute)
        }

        override fun createLocalView(context: Context): VideoCanvas {
            //设置本地视图
            val surfaceView = RtcEngine.CreateRendererView(context)
            // The canvas is built with only a view, so the engine's defaults apply for render mode
            // and uid.
            val videoCanvas = VideoCanvas(surfaceView)
            rtcEngine?.apply {
                setupLocalVideo(videoCanvas)
            }
            return videoCanvas
        }

        override fun isOpen(): Boolean {
            return opened
        }
    }

    /**
     * Device checks that reuse the shared engine and the audio and video helpers; their results
     * arrive through audioTestListener and networkTestResultListener in the event handler.
     */
    inner class TestImpl : YxRTC.Test {
        override fun startAudioTest(
            intervalInSeconds: Int,
            listener: YxRTC.OnAudioTestListener,
            callback: (code: Int, msg: String) -> Unit
        ) {
            // The listener is stored before the engine check, so it stays set even when the test
            // fails to start, until stopEchoTest clears it.
            audioTestListener = listener
            rtcEngine?.apply {
                // The echo test needs broadcaster role; the same audio setup as join follows, and
                // callback gets 0 only after startEchoTest accepts the interval.
                val roleResult = setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
                if (roleResult < 0) {
                    return callback(roleResult, "setClientRole")
                }
                audioImpl.open { code, msg ->
                    if (code < 0) {
                        callback(code, msg)
                    } else {
                        val echoTestResult = startEchoTest(intervalInSeconds)
                        if (echoTestResult < 0) {
                            callback(echoTestResult, "startEchoTest")
                        } else {
                            callback(0, "startAudioTest")
                        }
                    }
                }
            } ?: callback(-100, "rtcEngine is null")
        }

        override fun stopEchoTest() {
            audioTestListener = null
            // Resets joined even though the echo test never set it, so isJoined is false after a
            // test.
            joined = false
            rtcEngine?.apply {
                audioImpl.close()
                stopEchoTest()
            }
        }

        override fun stopLastmileTest() {
            networkTestResultListener = null
            // Stops both kinds of network test, whichever one startNetworkTest started, after
            // clearing the listener so no late results are delivered.
            rtcEngine?.apply {
                disableLastmileTest()
                stopLastmileProbeTest()
            }
        }

        /**
         * 会有两个返回，一个是质量，一个是详情
         */
        override fun startNetworkTest(scheduled: Boolean, listener: YxRTC.OnNetworkTestResultListener) {
            // The two modes report through different events: the probe feeds onLastmileProbeResult
            // with a detailed result, and enableLastmileTest feeds onLastmileQuality with a
            // quality level.
            networkTestResultListener = listener
            rtcEngine?.apply {
                if (scheduled) {
                    // The probe checks both directions with 100 as the expected uplink and
                    // downlink bitrate.
                    val config = LastmileProbeConfig()
                    config.expectedUplinkBitrate = 100
                    config.expectedDownlinkBitrate = 100
                    config.probeUplink = true
                    config.probeDownlink = true
                    startLastmileProbeTest(config)
                } else {
                    enableLastmileTest()
                }
            }
        }

        override fun startVideoTest(context: Context): VideoCanvas {
            // Order matters: open turns the video module on, setLocalEnabled starts capture, and
            // only then is the local view bound; stopVideoTest undoes this with close.
            videoImpl.open()
            videoImpl.setLocalEnabled(true)
            val ret = videoImpl.createLocalView(context)
            return ret
        }

        override fun stopVideoTest() {
            videoImpl.close()
        }
    }

    /**
     * Engine event handler; each override calls super first, then updates joined or the heartbeat
     * state where needed, then notifies listeners and logs.
     */
    private val rtcHandler = object : IRtcEngineEventHandler() {
        override fun onApiCallExecuted(err: Int, api: String?, result: String?) {
            super.onApiCallExecuted(err, api, result)
            if (YxFudao.debugEnabled) {
                val message = "rtc onApiCallExecuted $err api:$api result:$result"
            }
            // Only failed API calls (non-zero err) are logged; successful ones are ignored.
            if(err != 0){
                YxFudao.clientLogApi?.rtcOnApiCallExecuted(err, api, result)
            }
        }

        override fun onAudioRouteChanged(routing: Int) {
            super.onAudioRouteChanged(routing)
            if (YxFudao.debugEnabled) {
                val message = " rtc onAudioRouteChanged $routing"
            }
            YxFudao.clientLogApi?.logClassQCode(routing)
        }

        override fun onAudioVolumeIndication(
            speakers: Array<out AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            super.onAudioVolumeIndication(speakers, totalVolume)
            speakers?.run {
                // Clamps to 0..255, for example 300 becomes 255, -5 becomes 0 and 120 stays 120.
                val volume = if (totalVolume < 0) 0 else if (totalVolume > 255) 255 else totalVolume
                // A single entry with uid 0 is treated as the local report; any other array,
                // including an empty one, goes to the remote listeners. A null array reports
                // nothing.
                if (size == 1 && get(0).uid == 0) {
                    audioTestListener?.onLocalVolume(volume)
                    qosListener?.onLocalAudioVolume(YXRTCQosListener.AudioVolume(volume))
                } else {
                    audioTestListener?.onRemoteVolume(volume)
                    qosListener?.onRemoteAudioVolume(YXRTCQosListener.AudioVolume(volume))
                }
            }
        }

        /**
         * 角色发生改变
         */
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            super.onClientRoleChanged(oldRole, newRole)
            YxFudao.clientLogApi?.logSessionStartPair(oldRole, newRole)
            channelListener?.onClientRoleChanged(oldRole, newRole)
        }

        /**
         * 连接断开
         */
        override fun onConnectionLost() {
            super.onConnectionLost()
            YxFudao.clientLogApi?.logClassEnterO()
            channelListener?.onConnectionLost()
        }

        /**
         * 连接状态发生改变
         */
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            // Raw ints become enum values before the listener and the log see them.
            val connectionState = YxRTC.ConnectionState.fromValue(state)
            val connectionReason = YxRTC.ConnectionReason.fromValue(reason)
            if (YxFudao.debugEnabled) {
                val message = " rtc connection change $connectionState  $connectionReason ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelListener?.onConnectionStateChanged(connectionState, connectionReason)
            YxFudao.clientLogApi?.rtcConnectionChanged(connectionState, connectionReason)
            // Only CONNECTED marks the heartbeat connected and tells the audio test; every other
            // state, including connecting and reconnecting, clears joined and marks the heartbeat
            // disconnected.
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
            // These two reasons clear joined even when the reported state is CONNECTED.
            if (connectionReason == YxRTC.ConnectionReason.CONNECTION_CHANGED_LEAVE_CHANNEL
                || connectionReason == YxRTC.ConnectionReason.CONNECTION_CHANGED_JOIN_FAILED
            ) {
                joined = false
            }
        }

        /**
         * Rtc error
         */
        override fun onError(err: Int) {
            super.onError(err)
            if (YxFudao.debugEnabled) {
                val message = "rtc onError $err ${System.currentTimeMillis()} ${Thread.currentThread().id}"
            }
            // Errors are only logged and passed on; joined and the heartbeat state are left
            // unchanged here.
            YxFudao.clientLogApi?.logClassUCode(err)
            channelListener?.onError(err)
        }

        /**
         * Rtc warning
         */
        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            if (YxFudao.debugEnabled) {
                val message = "rtc onWarning $warn ${System.currentTimeMillis()}  ${Thread.currentThread().id}"
            }
        }

        /**
         * 本地音频首帧回调
         */
        override fun onFirstLocalAudioFrame(elapsed: Int) {
            super.onFirstLocalAudioFrame(elapsed)
            YxFudao.debugEnabled
            YxFudao.clientLogApi?.logClassGCode(elapsed)
            mediaListener?.onFirstLocalAudioFrame()
            // In the audio test, the first captured local frame counts as recording having
            // started.
            audioTestListener?.onStartRecording()
        }

        /**
         * 远端音频首帧回调
         */
        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            super.onFirstRemoteAudioFrame(uid, elapsed)
            YxFudao.debugEnabled
            mediaListener?.onFirstRemoteAudioFrame()
            // The first remote frame is reported to the audio test as received audio.
            audioTestListener?.onReceiveRecording()
            YxFudao.clientLogApi?.logSessionEndPair(uid, elapsed)
        }

        /**
         * 本地视频首帧回调
         */
        override fun onFirstLocalVideoFrame(
            width: Int,
            height: Int,
            elapsed: Int
        ) {
            super.onFirstLocalVideoFrame(width, height, elapsed)
            YxFudao.debugEnabled
            mediaListener?.onFirstLocalVideoFrame()
            YxFudao.clientLogApi?.logClassFCode(elapsed)

        }

        /**
         * Token 即将过期
         */
        override fun onTokenPrivilegeWillExpire(token: String?) {
            super.onTokenPrivilegeWillExpire(token)
            YxFudao.clientLogApi?.logClassKText(token)
            channelListener?.onTokenWillExpire(token)
        }

        /**
         * 远端用户加入
         */
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc user join $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }

            channelListener?.onUserJoined(uid)
            YxFudao.clientLogApi?.logRtmCallEPair(uid, elapsed)
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc join channel success $uid ${System.currentTimeMillis()} ${Thread.currentThread().id}"
            }
            // This is the only place joinCallback.onSuccess fires; joined is set first, so
            // listeners that call isJoined see true.
            joined = true
            joinCallback?.onSuccess()
            channelListener?.onJoinChannelSuccess(channel)
            audioTestListener?.onJoinRtc()
            YxFudao.clientLogApi?.logClassEnterI()
        }

        // 自己退出
        override fun onLeaveChannel(stats: RtcStats?) {
            super.onLeaveChannel(stats)
            if (YxFudao.debugEnabled) {
                val message = " rtc leave channel success ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            joined = false
            // The listener always gets null as the channel name.
            channelListener?.onLeaveChannel(null)
            YxFudao.clientLogApi?.logClassS()
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc rejoin channel success $channel $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            // Restores joined after a reconnect without calling joinCallback.
            joined = true
            channelListener?.onRejoinChannelSuccess(channel)
            YxFudao.clientLogApi?.logRtmCallD()
        }

        /**
         * 对方退出
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            if (YxFudao.debugEnabled) {
                val message = " rtc user leave $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            channelListener?.onUserOffline(uid, reason)
            YxFudao.clientLogApi?.logRtcCallPair(uid, reason)
        }

        /**
         * 对方是否开启视频
         */
        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableVideo(uid, enabled)
            if (YxFudao.debugEnabled) {
                val message = " rtc user enable video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            // The listener receives only the uid; the enabled flag goes only to the log.
            mediaListener?.onUserEnableVideo(uid)
            YxFudao.clientLogApi?.logRtcCallFlag(uid, enabled)
        }

        /**
         * 对方是否开启本地视频
         */
        override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableLocalVideo(uid, enabled)
            if (YxFudao.debugEnabled) {
                val message = " rtc enable local video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
            }
            // This listener takes the flag before the uid, unlike onUserMuteAudio.
            mediaListener?.onUserEnableLocalVideo(enabled, uid)
            YxFudao.clientLogApi?.logSessionEndFlag(uid, enabled)
        }

        /**
         * 对方是否关闭语音，麦克风是否关闭
         */
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
            if (YxFudao.debugEnabled) {
                val message = " rtc user mute audio $uid $muted"
            }
            mediaListener?.onUserMuteAudio(uid, muted)
            YxFudao.clientLogApi?.logSessionStartFlag(uid, muted)
        }

        /**
         * 对方是否关闭视频
         */
        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            if (YxFudao.debugEnabled) {
                val message = " rtc user mute video $uid $muted"
            }
            // Flag first, then uid, matching onUserEnableLocalVideo; nothing is logged for this
            // event.
            mediaListener?.onUserMuteVideo(muted, uid)
        }

        /**
         * 远端视频首帧
         */
        override fun onFirstRemoteVideoFrame(
            uid: Int,
            width: Int,
            height: Int,
            elapsed: Int
        ) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc remote video frame $uid"
            }
            mediaListener?.onFirstRemoteVideoFrame(uid, width, height)
            YxFudao.clientLogApi?.logRtmCallPair(uid, elapsed)
        }

        /**
         * 远端视频解码回调
         */
        override fun onFirstRemoteVideoDecoded(
            uid: Int,
            width: Int,
            height: Int,
            elapsed: Int
        ) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc remote video decode $uid"
            }
            mediaListener?.onFirstRemoteVideoDecoded(uid, width, height)
        }

        /**
         * 当视频分辨率发生变化
         */
        override fun onVideoSizeChanged(
            uid: Int,
            width: Int,
            height: Int,
            rotation: Int
        ) {
            super.onVideoSizeChanged(uid, width, height, rotation)
            mediaListener?.onVideoSizeChanged(uid, width, height)
        }

        /**
         * 远端视频状态发生变化的通知
         */
        override fun onRemoteVideoStateChanged(
            uid: Int,
            state: Int,
            reason: Int,
            elapsed: Int
        ) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            if (YxFudao.debugEnabled) {
                val message = " rtc remote video state $uid $state"
            }
            mediaListener?.onRemoteVideoStateChanged(state)
        }

        override fun onVideoStopped() {
            super.onVideoStopped()
            mediaListener?.onVideoStopped()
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

        override fun onMicrophoneEnabled(enabled: Boolean) {
            super.onMicrophoneEnabled(enabled)
            if (YxFudao.debugEnabled) {
                val message = " rtc onMicrophoneEnabled $enabled"
            }
            mediaListener?.onMicrophoneEnabled(enabled)
        }

        override fun onLocalVideoStats(stats: LocalVideoStats?) {
            super.onLocalVideoStats(stats)
            YxFudao.debugEnabled
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
            YxFudao.debugEnabled
        }

        /**
         * 远端用户音频信息
         */
        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
            YxFudao.debugEnabled
            // Copies five of the engine's fields in constructor order; null stats are skipped.
            stats?.let {
                qosListener?.onRemoteAudioStats(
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

        /**
         * 远端用户音频传输统计信息
         */
        override fun onRemoteAudioTransportStats(
            uid: Int,
            delay: Int,
            lost: Int,
            rxKBitRate: Int
        ) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            qosListener?.onRemoteAudioTransportStats(
                YXRTCQosListener.RemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            )
            // Only the lost value reaches audioQualityListener; the QoS listener gets all four
            // values.
            audioQualityListener?.onRemoteAudioLost(lost)
        }

        /**
         * 能得到Rtt
         */
        override fun onLastmileProbeResult(result: LastmileProbeResult?) {
            super.onLastmileProbeResult(result)
            if (YxFudao.debugEnabled) {
                val message = " rtc onLastmileProbeResult ${result?.state} 延迟 ${result?.rtt}"
            }
            // A null result is dropped after the debug line, so the listener sees nothing.
            if (null == result) return
            val state = result.state
            // Only the two known probe states are mapped; any other value becomes UNKNOWN.
            val probeState = when (state) {
                Constants.LASTMILE_PROBE_RESULT_COMPLETE -> YxRTC.NetQualityDetailState.COMPLETE
                Constants.LASTMILE_PROBE_RESULT_INCOMPLETE_NO_BWE -> YxRTC.NetQualityDetailState.INCOMPLETE_NO_BWE
                else -> YxRTC.NetQualityDetailState.UNKNOWN
            }
            networkTestResultListener?.apply {
                // Both reports are read from the same result and sent together with the shared rtt
                // as one NetworkTestResult.
                val uplink = result.uplinkReport
                val downlink = result.downlinkReport
                onNetworkTestResult(
                    YxRTC.NetworkTestResult(
                        probeState,
                        result.rtt,
                        uplink.packetLossRate,
                        uplink.jitter,
                        uplink.availableBandwidth,
                        downlink.packetLossRate,
                        downlink.jitter,
                        downlink.availableBandwidth
                    )
                )
            }
        }

        override fun onLastmileQuality(quality: Int) {
            super.onLastmileQuality(quality)
            if (YxFudao.debugEnabled) {
                val message = " rtc onLastmileQuality  $quality"
            }
            // Quality levels map to states, for example 1 and 2 both give GOOD, 4 gives BAD, and 7
            // or any negative value gives UNKNOWN.
            val state = when (quality) {
                0 -> YxRTC.NetQualityState.UNKNOWN
                1, 2 -> YxRTC.NetQualityState.GOOD
                3 -> YxRTC.NetQualityState.NORMAL
                4 -> YxRTC.NetQualityState.BAD
                5 -> YxRTC.NetQualityState.VERY_BAD
                6 -> YxRTC.NetQualityState.NONE
                else -> YxRTC.NetQualityState.UNKNOWN
            }

            networkTestResultListener?.onNetQualityChanged(state)
        }

        /**
         * 通话统计信息
         */
        override fun onRtcStats(stats: RtcStats?) {
            super.onRtcStats(stats)
            // Thirteen fields are passed positionally, so their order must match the RtcStats
            // constructor.
            stats?.let {
                qosListener?.onRtcStats(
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

        /**
         * 网络质量评估
         */
        override fun onNetworkQuality(
            uid: Int,
            txQuality: Int,
            rxQuality: Int
        ) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            if (YxFudao.debugEnabled) {
                val message = " rtc onNetworkQuality $uid txQuality $txQuality rxQuality $rxQuality"
            }
            // uid 0 is the local user: the QoS listener gets both qualities, but
            // networkQualityListener only gets txQuality, with remote uids turned into strings.
            if (uid == 0) {
                qosListener?.onLocalNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onLocalNetworkQuality(txQuality)
            } else {
                qosListener?.onRemoteNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onUserNetworkQuality(txQuality, uid.toString())
            }
        }
    }
}
