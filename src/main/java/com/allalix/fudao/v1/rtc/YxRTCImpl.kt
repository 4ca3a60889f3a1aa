/*
 * Wraps an Agora RtcEngine behind the YxRTC interface: one engine, created lazily in
 * live-broadcasting mode with video off, shared by the channel calls here and by the inner
 * VideoImpl, AudioImpl and TestImpl. joinChannel, renewToken, playAudioEffect and setParameters
 * post their work to the main looper. Join posts carry joinToken, so leaveChannel can cancel a
 * join that has not run yet. Engine events arrive in rtcHandler, which updates the joined flag and
 * HeartBeatManager, turns raw ints into SDK types, and passes each event to whichever single
 * listener of each kind is registered and to the client log API. Both a channel join and the audio
 * test pass through AudioImpl.enableVolumeIndication before the engine call that starts them.
 */
package com.allalix.fudao.v1.rtc

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.allalix.fudao.v1.HeartBeatManager
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.classcall.ClientRole
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.internal.LastmileProbeConfig
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * context and appId are read only when the lazy engine is first created; the engine gets
 * context.applicationContext, not the context passed in.
 */
class YxRTCImpl(
  context: Context,
  appId: String
) : YxRTC {

    /**
     * Each listener field holds at most one listener: a set call replaces the previous one, and a
     * clear call sets it to null so the matching events are silently dropped.
     */
    private var mediaListener: YxRTC.OnMediaListener? = null

    private var channelListener: YxRTC.OnChannelListener? = null

    private var qosListener: YXRTCQosListener? = null

    /**
     * Stored by joinChannel and used once per attempt: onSuccess comes later from
     * onJoinChannelSuccess, onFailure comes directly from onJoinFailed, and leaveChannel nulls it.
     */
    private var joinCallback: YxRTC.JoinRtcCallback? = null

    private var audioQualityListener : YxRTC.OnAudioQualityListener? = null

    private var networkQualityListener : YxRTC.OnNetworkQualityListener? = null

    /**
     * Set by TestImpl.startNetworkTest and cleared by stopNetworkTest; it receives both
     * onLastmileQuality and onLastmileProbeResult.
     */
    private var networkTestResultListener : YxRTC.OnNetworkTestResultListener? = null

    /**
     * Set only by TestImpl.startAudioTest and cleared by stopAudioTest; it also receives join,
     * connect and first-frame events, so those reach it while a test is running.
     */
    private var audioTestListener : YxRTC.OnAudioTestListener? = null

    @Volatile
    private var joined = false

    /**
     * Because this is lazy, the engine is built on the first access, after rtcHandler (declared
     * further down) has been assigned; an eager initializer here would read rtcHandler before it
     * was set. Kotlin's lazy also caches a null result, so a failed creation is not retried and
     * every later rtcEngine?. call does nothing.
     */
    private val rtcEngine: RtcEngine? by lazy {
        try {
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "thread id create = ${Thread.currentThread().id}")
            }
            RtcEngine.create(
              context.applicationContext, appId, rtcHandler
            ).also {
                // Logged only after create returns, so the created and create-failed log events
                // never both fire for one attempt.
                YxFudao.getClientLogApi()?.onRtcEngineCreated(appId)
                it.setLogFilter(Constants.LOG_FILTER_INFO)
                it.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                // The engine starts with local capture off, the local stream muted and the video
                // module disabled; VideoImpl.startVideo is the path that enables video later.
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                it.disableVideo()
            }
        } catch (e: Exception) {
            // On any exception the lazy value becomes null, and joinChannel and the test calls
            // then report code -100 "rtcEngine is null".
            e.printStackTrace()
            YxFudao.getClientLogApi()?.onRtcEngineCreateFailed(appId,e.message)
            null
        }
    }

    /**
     * Work posted here runs on the main thread in posting order, so a renewToken or setParameters
     * posted after a join runs after that join's setup.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Acts only as a token object for postAtTime, letting leaveChannel remove pending join posts
     * without touching other queued work.
     */
    private val joinToken = Any()

    /**
     * Each inner implementation is created once with the object and reads the same rtcEngine and
     * listener fields.
     */
    val testImpl = TestImpl()
    val audioImpl = AudioImpl()
    val videoImpl = VideoImpl()

    override fun audio(): YxRTC.Audio = audioImpl

    override fun video(): YxRTC.Video = videoImpl

    override fun test(): YxRTC.Test = testImpl

    override fun isJoined(): Boolean = joined

    /**
     * joined is cleared before destroying, so isJoined returns false as soon as release returns,
     * without waiting for any engine callback.
     */
    override fun release() {
        joined = false
        RtcEngine.destroy()
    }

    override fun joinChannel(
      rtcChannel: String,
      rtcToken: String,
      uid: Int,
      role: ClientRole,
      callback: YxRTC.JoinRtcCallback?,
      setRole: Boolean
    ) {
        // postAtTime with the current uptime queues the join like an ordinary post but tags it
        // with joinToken, so it can be cancelled.
        mainHandler.postAtTime(post@{
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "thread id join = ${Thread.currentThread().id}")
            }
            // The callback is stored before the joined check. When already joined, the post
            // returns at once and this callback is never invoked for the call.
            joinCallback = callback
            if (joined) {
                return@post
            }
            YxFudao.getClientLogApi()?.onRtcJoinChannel(rtcChannel,uid)
            // When the engine is null, the elvis branch reports -100 through onJoinFailed, still
            // on the main thread.
            rtcEngine
              ?.run {
                  // Role is changed only when setRole is true; a negative result aborts the join
                  // before interoperability or audio setup is touched.
                  if (setRole) {
                      val setClientRole = setClientRole(role.toRoleValue())
                      if (setClientRole < 0) {
                          onJoinFailed(setClientRole, "setClientRole")
                          return@post
                      }
                  }
                  enableWebSdkInteroperability(true)
                  // enableVolumeIndication runs its lambda synchronously, so joinChannel is called
                  // only after volume indication and the audio profile succeed, and the first
                  // failing step's code and name are reported instead.
                  audioImpl.enableVolumeIndication { code, method ->
                      if (code < 0) {
                          onJoinFailed(code, method)
                      } else {
                          // The empty string fills the optional-info argument. A non-negative
                          // return only means the request was accepted; joined stays false until
                          // onJoinChannelSuccess.
                          val joinChannel =
                            joinChannel(rtcToken, rtcChannel, "", uid)
                          if (joinChannel < 0) {
                              onJoinFailed(joinChannel, "joinChannel")
                          }
                      }
                  }
              } ?: onJoinFailed(-100, "rtcEngine is null")
        }, joinToken, SystemClock.uptimeMillis())
    }

    /**
     * Clears joined and reports through the stored callback; if leaveChannel has already nulled
     * the callback, the failure is dropped.
     */
    private fun onJoinFailed(code: Int, message: String) {
        joined = false
        joinCallback?.onFailure(code, message)
    }

    /**
     * Posted without joinToken, so leaveChannel does not cancel a pending renewal; nothing happens
     * if the engine is null.
     */
    override fun renewToken(token: String) {
        mainHandler.post {
            rtcEngine?.renewToken(token)
        }
    }

    /**
     * Unlike join, this runs directly on the caller's thread, so the removal of pending joins and
     * the state reset happen before it returns.
     */
    override fun leaveChannel(stopVideo: Boolean) {
        if (YxFudao.isDebugMode()) {
            Log.i("fudao-sdk", "thread id leave = ${Thread.currentThread().id}")
        }
        // Removes a join that was posted but has not run yet, so it cannot start after this leave.
        // A join already running on the main thread is not affected.
        mainHandler.removeCallbacksAndMessages(joinToken)
        joined = false
        // Dropping the callback means a late onJoinChannelSuccess for the abandoned join calls no
        // onSuccess.
        joinCallback = null
        YxFudao.getClientLogApi()?.onRtcLeaveChannelRequested()
        rtcEngine?.run {
            // Volume indication is switched off before leaving, so no volume callbacks follow the
            // leave.
            audioImpl.disableVolumeIndication()
            if (stopVideo) {
                videoImpl.stopVideo()
            }
            // A non-zero result is only logged; joined has already been cleared regardless.
            val leaveChannel: Int = leaveChannel()
            if (leaveChannel != 0) {
                YxFudao.getClientLogApi()?.onRtcLeaveChannelFailed(leaveChannel)
            }
            // When video is kept, local preview is restarted after leaving, so the local camera
            // view stays live outside the channel.
            if (!stopVideo) {
                videoImpl.startPreview()
            }
        }
    }


    /**
     * 播放音效
     */
    override fun playAudioEffect(soundId: Int, filePath: String) {
        mainHandler.post {
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "rtc play audio filepath")
            }
            rtcEngine?.let {
                val engineManager = it.audioEffectManager
                // Per Agora's playEffect signature the arguments are loop count 0, pitch 1.0, pan
                // 0.0, gain 100.0, publish false and start position 0; the call is skipped when
                // the engine has no effect manager.
                engineManager?.playEffect(soundId,filePath,0,1.0,0.0,100.0,false,0)
            }
        }
    }

    /**
     * Posted to the main thread like join, so the parameters are applied in order with queued
     * joins; the return value is discarded.
     */
    override fun setParameters(parameters: String) {
        mainHandler.post {
            rtcEngine?.setParameters(parameters)
        }
    }

    override fun setOnMediaListener(listener: YxRTC.OnMediaListener) {
        mediaListener = listener
    }

    override fun clearOnMediaListener() {
        mediaListener = null
    }

    override fun setOnChannelListener(listener: YxRTC.OnChannelListener) {
        channelListener = listener
    }

    override fun clearOnChannelListener() {
        channelListener = null
    }

    override fun setOnQosListener(listener: YXRTCQosListener) {
        qosListener = listener
    }

    override fun clearOnQosListener() {
        qosListener = null
    }

    override fun setOnAudioQualityListener(listener: YxRTC.OnAudioQualityListener) {
        audioQualityListener = listener
    }

    override fun clearOnAudioQualityListener() {
        audioQualityListener = null
    }

    override fun setOnNetworkQualityListener(listener: YxRTC.OnNetworkQualityListener) {
        networkQualityListener = listener
    }

    override fun clearOnNetworkQualityListener() {
        networkQualityListener = null
    }

    /**
     * Runs synchronously on the caller's thread and returns the engine's code, or -1000 when the
     * engine could not be created.
     */
    override fun setClientRole(role: Int): Int {
        return rtcEngine?.setClientRole(role) ?: -1000
    }

    /**
     * Engine event sink passed to RtcEngine.create. Each override calls super, then logs in debug
     * mode and forwards to the listener fields and the client log API.
     */
    private val rtcHandler = object : IRtcEngineEventHandler() {

        override fun onWarning(warn: Int) {
            super.onWarning(warn)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "rtc onWarning $warn ${System.currentTimeMillis()}  ${Thread.currentThread().id}")
            }
        }

        override fun onError(err: Int) {
            super.onError(err)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "rtc onError $err ${System.currentTimeMillis()} ${Thread.currentThread().id}")
            }
            YxFudao.getClientLogApi()?.onRtcError(err)
            // Errors go to the channel listener only; no joinCallback is notified here, so a join
            // waiting on its callback learns of failures only through onJoinFailed or this
            // listener.
            channelListener?.onError(err)
        }

        override fun onApiCallExecuted(code: Int, api: String?, result: String?) {
            super.onApiCallExecuted(code, api, result)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", "rtc onApiCallExecuted $code api:${api} result:${result}")
            }
            // Only API calls whose result code differs from ERR_OK are sent to the log API;
            // successful calls are only logged in debug mode.
            if (code != Constants.ERR_OK){
                YxFudao.getClientLogApi()?.onRtcApiCallFailed(code, api, result)
            }
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            YxFudao.getClientLogApi()?.onRtcConnectionLost()
            channelListener?.onConnectionLost()
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i(
                  "fudao-sdk",
                  " rtc join channel success $uid ${System.currentTimeMillis()} ${Thread.currentThread().id}"
                )
            }
            // joined is set before the callbacks run, so a listener that calls isJoined inside
            // onSuccess or onJoinChannelSuccess already sees true.
            joined = true
            joinCallback?.onSuccess()
            channelListener?.onJoinChannelSuccess(channel)
            audioTestListener?.onJoinChannelSuccess()
            YxFudao.getClientLogApi()?.onRtcJoinChannelSuccess()
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i(
                  "fudao-sdk",
                  " rtc rejoin channel success ${channel} $uid ${System.currentTimeMillis()} ${Thread.currentThread()}"
                )
            }
            // A rejoin marks the object joined again but calls no joinCallback; only the channel
            // listener and the log hear about it.
            joined = true
            channelListener?.onRejoinChannelSuccess(channel)
            YxFudao.getClientLogApi()?.onRtcRejoinChannelSuccess()
        }

        override fun onLeaveChannel(stats: RtcStats?) {
            super.onLeaveChannel(stats)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc leave channel success ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            // Clears joined even when leaveChannel already did, which covers leaves that did not
            // start from leaveChannel.
            joined = false
            channelListener?.onLeaveChannel()
            YxFudao.getClientLogApi()?.onRtcLeaveChannel()
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc user join $uid ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            channelListener?.onUserJoined(uid)
            YxFudao.getClientLogApi()?.onRtcUserStateChanged(uid,elapsed)
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            super.onUserOffline(uid, reason)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc user leave $uid ${System.currentTimeMillis()} ${Thread.currentThread()}")
            }
            channelListener?.onUserOffline(uid, reason)
            // The offline reason goes to the same log method that receives elapsed from
            // onUserJoined, so that method's second argument holds either value.
            YxFudao.getClientLogApi()?.onRtcUserStateChanged(uid, reason)
        }

        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            super.onClientRoleChanged(oldRole, newRole)
            YxFudao.getClientLogApi()?.onRtcClientRoleChanged(oldRole, newRole)
            channelListener?.onClientRoleChanged(oldRole, newRole)
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            super.onConnectionStateChanged(state, reason)
            // The raw ints are converted once, and the same converted values go to the listener,
            // the log and the checks below.
            val state1 = ConnectionState.fromCode(state)
            val reason1 = ConnectionReason.fromCode(reason)
            if (YxFudao.isDebugMode()) {
                Log.i(
                  "fudao-sdk",
                  " rtc connection change ${state1}  ${reason1} ${System.currentTimeMillis()} ${Thread.currentThread()}"
                )
            }
            channelListener?.onConnectionStateChanged(state1, reason1)
            YxFudao.getClientLogApi()?.onRtcConnectionStateChanged(state1, reason1)
            // Any state other than CONNECTED, including intermediate ones, clears joined and marks
            // the heartbeat's RTC part inactive; only CONNECTED sets it active again.
            when (state1) {
                ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    HeartBeatManager.setRtcActive(true)
                    audioTestListener?.onConnected()
                }
                else -> {
                    joined = false
                    HeartBeatManager.setRtcActive(false)
                }
            }
            // These two reasons clear joined independently of the state branch above.
            if (reason1 == ConnectionReason.CONNECTION_CHANGED_LEAVE_CHANNEL) {
                joined = false
            }
            if (reason1 == ConnectionReason.CONNECTION_CHANGED_JOIN_FAILED) {
                joined = false
            }
        }

        override fun onTokenPrivilegeWillExpire(token: String?) {
            super.onTokenPrivilegeWillExpire(token)
            YxFudao.getClientLogApi()?.onRtcTokenWillExpire(token)
            channelListener?.onTokenPrivilegeWillExpire(token)
        }

        override fun onMicrophoneEnabled(enabled: Boolean) {
            super.onMicrophoneEnabled(enabled)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc onMicrophoneEnabled $enabled")
            }
            mediaListener?.onMicrophoneEnabled(enabled)
        }

        override fun onAudioVolumeIndication(
          speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
          volume: Int
        ) {
            super.onAudioVolumeIndication(speakers, volume)
            speakers?.let {
                // Clamps the reported volume to 0..255: for example 300 becomes 255, -5 becomes 0
                // and 120 stays 120.
                val volumeInt = if(volume<0){
                    0
                }else{
                    if(volume>255){
                        255
                    }else{
                        volume
                    }
                }
                // A single speaker entry with uid 0 is treated as the local report. Any other
                // array, including an empty one or several speakers, is treated as remote, and the
                // one clamped total is forwarded.
                if(it.size==1&&it[0].uid==0){
                    audioTestListener?.onLocalVolume(volumeInt)
                    qosListener?.onLocalAudioVolume(YXRTCQosListener.AudioVolume(volumeInt))
                }else{
                    audioTestListener?.onRemoteVolume(volumeInt)
                    qosListener?.onRemoteAudioVolume(YXRTCQosListener.AudioVolume(volumeInt))
                }

            }
        }

        override fun onFirstLocalAudioFrame(elapsed: Int) {
            super.onFirstLocalAudioFrame(elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc local audio frame")
            }
            YxFudao.getClientLogApi()?.onRtcFirstLocalAudioFrame(elapsed)
            mediaListener?.onFirstLocalAudioFrame()
            audioTestListener?.onFirstLocalAudioFrame()
        }

        override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {
            super.onFirstRemoteAudioFrame(uid, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc remote audio frame")
            }
            mediaListener?.onFirstRemoteAudioFrame()
            audioTestListener?.onFirstRemoteAudioFrame()
            YxFudao.getClientLogApi()?.onRtcFirstRemoteAudioFrame(uid,elapsed)
        }

        override fun onVideoStopped() {
            super.onVideoStopped()
            mediaListener?.onVideoStopped()
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            super.onFirstLocalVideoFrame(width, height, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc local video frame")
            }
            mediaListener?.onFirstLocalVideoFrame()
            YxFudao.getClientLogApi()?.onRtcFirstLocalVideoFrame(elapsed)
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc remote video decode $uid")
            }
            mediaListener?.onFirstRemoteVideoDecoded(uid, width, height)
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc remote video frame $uid")
            }
            mediaListener?.onFirstRemoteVideoFrame(uid, width, height)
            YxFudao.getClientLogApi()?.onRtcFirstRemoteVideoFrame(uid,elapsed)
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            super.onUserMuteAudio(uid, muted)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc user mute audio $uid $muted")
            }
            mediaListener?.onUserMuteAudio(muted)
            YxFudao.getClientLogApi()?.onRtcUserMuteAudio(uid,muted)
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            super.onUserMuteVideo(uid, muted)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc user mute video $uid $muted")
            }
        }

        override fun onUserEnableVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableVideo(uid, enabled)
            if (YxFudao.isDebugMode()) {
                Log.i(
                  "fudao-sdk",
                  " rtc user enable video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
                )
            }
            mediaListener?.onUserEnableVideo(uid, enabled)
            YxFudao.getClientLogApi()?.onRtcUserEnableVideo(uid,enabled)
        }

        override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {
            super.onUserEnableLocalVideo(uid, enabled)
            if (YxFudao.isDebugMode()) {
                Log.i(
                  "fudao-sdk",
                  " rtc enable local video $uid $enabled ${System.currentTimeMillis()} ${Thread.currentThread()}"
                )
            }
            mediaListener?.onUserEnableLocalVideo(enabled,uid)
            YxFudao.getClientLogApi()?.onRtcUserEnableLocalVideo(uid,enabled)
        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int, rotation: Int) {
            super.onVideoSizeChanged(uid, width, height, rotation)
            mediaListener?.onVideoSizeChanged(width, height, rotation)
        }

        override fun onRemoteVideoStateChanged(
          uid: Int,
          state: Int,
          reason: Int,
          elapsed: Int
        ) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc remote video state $uid $state")
            }
            mediaListener?.onRemoteVideoStateChanged(state)
        }

        override fun onAudioRouteChanged(routing: Int) {
            super.onAudioRouteChanged(routing)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc onAudioRouteChanged $routing")
            }
            YxFudao.getClientLogApi()?.onRtcAudioRouteChanged(routing)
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
        override fun onRtcStats(stats: RtcStats?) {
            super.onRtcStats(stats)
            stats?.let {
                qosListener?.onRtcStats(
                  YXRTCQosListener.RtcStats(
                    stats.totalDuration,
                    stats.txBytes,
                    stats.rxBytes,
                    stats.txKBitRate,
                    stats.rxKBitRate,
                    stats.txAudioKBitRate,
                    stats.rxAudioKBitRate,
                    stats.txVideoKBitRate,
                    stats.rxVideoKBitRate,
                    stats.users,
                    stats.lastmileDelay,
                    stats.cpuTotalUsage,
                    stats.cpuAppUsage
                  )
                )
            }
        }

        override fun onLastmileQuality(quality: Int) {
            super.onLastmileQuality(quality)

            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc onLastmileQuality  $quality")
            }

            // Maps the last-mile quality code to NetQualityState: 1 or 2 gives GOOD, 3 NORMAL, 4
            // BAD, 5 VERY_BAD, 6 NONE, and 0 or any other value UNKNOWN. For example, quality 4
            // sends BAD to the network test listener.
            val state = when(quality){
                1,2->{
                    YxRTC.NetQualityState.GOOD
                }

                3->{
                    YxRTC.NetQualityState.NORMAL
                }

                4->{
                    YxRTC.NetQualityState.BAD
                }

                5->{
                    YxRTC.NetQualityState.VERY_BAD
                }

                6->{
                    YxRTC.NetQualityState.NONE
                }

                0->{
                    YxRTC.NetQualityState.UNKNOWN
                }

                else->{
                    YxRTC.NetQualityState.UNKNOWN
                }
            }
            networkTestResultListener?.onLastmileQuality(state)
        }

        override fun onLastmileProbeResult(result: LastmileProbeResult?) {
            super.onLastmileProbeResult(result)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc onLastmileProbeResult ${result?.state} 延迟 ${result?.rtt}")
            }
            result?.let {
                // The probe state is converted with toInt before matching: 1 gives COMPLETE, 2
                // INCOMPLETE_NO_BWE and anything else UNKNOWN. rtt and both link reports are
                // passed through unchanged.
                val state = when(it.state.toInt()) {
                    1 -> {
                        YxRTC.NetQualityDetailState.COMPLETE
                    }

                    2 -> {
                        YxRTC.NetQualityDetailState.INCOMPLETE_NO_BWE
                    }

                    else -> {
                        YxRTC.NetQualityDetailState.UNKNOWN
                    }
                }

                networkTestResultListener?.onLastmileProbeResult(YxRTC.NetworkTestResult(
                        state,
                        it.rtt,
                        it.uplinkReport.packetLossRate,
                        it.uplinkReport.jitter,
                        it.uplinkReport.availableBandwidth,
                        it.downlinkReport.packetLossRate,
                        it.downlinkReport.jitter,
                        it.downlinkReport.availableBandwidth
                ))
            }
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            super.onNetworkQuality(uid, txQuality, rxQuality)
            if (YxFudao.isDebugMode()) {
                Log.i("fudao-sdk", " rtc onNetworkQuality $uid txQuality $txQuality rxQuality $rxQuality")
            }

            // uid 0 is treated as the local user. The QoS listener gets both tx and rx quality,
            // while the network quality listener gets only txQuality, plus the uid as a string for
            // remote users.
            if(uid==0){
                qosListener?.onLocalNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onLocalNetworkQuality(txQuality)
            }else{
                qosListener?.onRemoteNetworkQuality(YXRTCQosListener.NetworkQuality(uid, txQuality, rxQuality))
                networkQualityListener?.onRemoteNetworkQuality(txQuality, uid.toString())
            }
        }

        // The local and remote video stats callbacks only log in debug mode; their stats reach no
        // listener.
        override fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?) {
            super.onLocalVideoStats(stats)
            if (YxFudao.isDebugMode()) {
                Log.i(
                        "fudao-sdk",
                        " rtc onLocalVideoStats "
                )
            }
        }

        override fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?) {
            super.onRemoteVideoStats(stats)
            if (YxFudao.isDebugMode()) {
                Log.i(
                        "fudao-sdk",
                        " rtc onRemoteVideoStats "
                )
            }
        }

        override fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?) {
            super.onRemoteAudioStats(stats)
            if (YxFudao.isDebugMode()) {
                Log.i(
                        "fudao-sdk",
                        " rtc onRemoteAudioStats "
                )
            }
            // The null-checked remote audio stats are copied field by field into the SDK's own
            // RemoteAudioStats type for the QoS listener.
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

        override fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {
            super.onRemoteAudioTransportStats(uid, delay, lost, rxKBitRate)
            qosListener?.onRemoteAudioTransportStats(YXRTCQosListener.RemoteAudioTransportStats(uid,delay,lost,rxKBitRate))
            // The audio quality listener receives only the loss figure; delay and bitrate go to
            // the QoS listener alone.
            audioQualityListener?.onRemoteAudioLost(lost)
        }
    }

    // Agora client role values: 1 = broadcaster, 2 = audience
    private fun ClientRole.toRoleValue() = when (this) {
        ClientRole.AUDIENCE -> 2
        ClientRole.BROADCASTER -> 1
    }

    /**
     * Video controls on the shared engine. The state held here is videoEnabled and remoteUid,
     * which stopVideo resets together.
     */
    inner class VideoImpl : YxRTC.Video {

        /**
         * 0 means no remote canvas has been created since the last stopVideo; while it is 0,
         * setRemoteStreamHigh does nothing.
         */
        private var remoteUid: Int = 0
        private var videoEnabled = false

        override fun isVideoEnabled(): Boolean = videoEnabled

        /**
         * Creates a renderer view and binds it as the local canvas. When the engine is null the
         * canvas is still returned, just not attached.
         */
        override fun createLocalCanvas(context: Context): VideoCanvas {
            val surfaceView = RtcEngine.CreateRendererView(context)
            val videoCanvas = VideoCanvas(surfaceView)
            rtcEngine?.setupLocalVideo(videoCanvas)
            return videoCanvas
        }

        /**
         * Records uid so later stream-type changes target this user, binds a hidden-mode canvas,
         * then requests the high stream. With uid 0 the request is skipped because remoteUid stays
         * 0.
         */
        override fun createRemoteCanvas(context: Context,uid: Int): VideoCanvas {
            remoteUid = uid
            val surfaceView = RtcEngine.CreateRendererView(context)
            val videoCanvas = VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid)
            rtcEngine?.setupRemoteVideo(videoCanvas)
            setRemoteStreamHigh(true)
            return videoCanvas
        }

        override fun setRemoteStreamHigh(isHigh: Boolean) {
            if (remoteUid != 0) {
                val type = if (isHigh) Constants.VIDEO_STREAM_HIGH else Constants.VIDEO_STREAM_LOW
                rtcEngine?.setRemoteVideoStreamType(remoteUid, type)
            }
        }

        override fun startVideo() {
            // Makes repeated calls no-ops until stopVideo clears the flag; videoEnabled is set
            // only after enableVideo succeeds.
            if (videoEnabled) {
                return
            }
            rtcEngine?.let {
                val configuration = VideoEncoderConfiguration(
                  VideoEncoderConfiguration.VideoDimensions(360, 240),
                  VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                  -1,
                  VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                )
                it.setVideoEncoderConfiguration(configuration)
                // Dual-stream sending is turned off, so only a single local stream is published.
                it.enableDualStreamMode(false)
                it.startPreview()
                // On a non-zero result the method returns with preview already started and
                // videoEnabled still false, so a later call runs the whole setup again.
                val enableVideo = it.enableVideo()
                if (enableVideo != 0) {
                    if (YxFudao.isDebugMode()) {
                        Log.i("fudao-sdk", "enable video  $enableVideo")
                    }
                    return
                }
                videoEnabled = true
                // After video is enabled, local capture is switched off and the stream muted
                // again, so no local video is sent until setLocalVideoEnabled(true).
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                YxFudao.getClientLogApi()?.onRtcVideoEnabled(true)
            }
        }

        override fun stopVideo() {
            // Flags are reset even when the engine is null, so isVideoEnabled reports false and
            // remote stream-type requests stop afterwards.
            videoEnabled = false
            remoteUid = 0
            rtcEngine?.let {
                it.stopPreview()
                it.enableLocalVideo(false)
                it.muteLocalVideoStream(true)
                it.disableVideo()
                YxFudao.getClientLogApi()?.onRtcVideoEnabled(false)
            }
        }

        /**
         * Capture and sending are switched together: enable true turns capture on and unmutes the
         * stream, false does the opposite.
         */
        override fun setLocalVideoEnabled(enable: Boolean) {
            rtcEngine?.enableLocalVideo(enable)
            rtcEngine?.muteLocalVideoStream(!enable)
            YxFudao.getClientLogApi()?.onRtcLocalVideoEnabled(enable)
        }

        /**
         * Also called by leaveChannel when video is kept, which restarts preview after leaving.
         */
        override fun startPreview() {
            rtcEngine?.startPreview()
        }

        override fun stopPreview() {
            rtcEngine?.stopPreview()
        }

        override fun muteLocalVideo(mute: Boolean) {
            rtcEngine?.muteLocalVideoStream(mute)

        }

        override fun muteRemoteVideo(uid: Int, mute: Boolean) {
            rtcEngine?.muteRemoteVideoStream(uid, mute)
        }

        /**
         * Only the all-remote mute is logged; per-user and local mutes are not.
         */
        override fun muteAllRemoteVideo(mute: Boolean) {
            rtcEngine?.muteAllRemoteVideoStreams(mute)
            YxFudao.getClientLogApi()?.onRtcMuteAllRemoteVideo(mute)
        }
    }

    /**
     * Audio controls on the shared engine; enableVolumeIndication is also the common setup step
     * for channel joins and the audio test.
     */
    inner class AudioImpl : YxRTC.Audio {

        override fun setRecordingVolume(volume: Int) {
            rtcEngine?.run {
                adjustRecordingSignalVolume(volume)
            }
        }

        override fun setPlaybackVolume(volume: Int) {
            rtcEngine?.run {
                adjustPlaybackSignalVolume(volume)
            }
        }

        /**
         * Reports exactly one result through the lambda, synchronously: a negative code with the
         * failing step's name, ERR_OK with "audio open", or -100 when there is no engine.
         */
        override fun enableVolumeIndication(result: (Int, String) -> Unit) {
            rtcEngine?.run {
                val enableAudioVolumeIndication =
                  enableAudioVolumeIndication(200, 3, false)
                if (enableAudioVolumeIndication < 0) {
                    result(enableAudioVolumeIndication, "enableAudioVolumeIndication")
                    return
                }
                // The speech-standard profile with the education scenario is applied on every join
                // and audio test, after volume indication.
                val setAudioProfile = setAudioProfile(
                  Constants.AudioProfile.getValue(Constants.AudioProfile.SPEECH_STANDARD),
                  Constants.AudioScenario.getValue(Constants.AudioScenario.EDUCATION)
                )
                if (setAudioProfile < 0) {
                    result(setAudioProfile, "setAudioProfile")
                    return
                }
                result(Constants.ERR_OK, "audio open")
            } ?: result(-100, "rtcEngine is null")
        }

        override fun disableVolumeIndication() {
            rtcEngine?.run {
                // An interval of 0 switches volume reports off, which stops the
                // onAudioVolumeIndication callbacks.
                enableAudioVolumeIndication(0, 3, false)
            }
        }

        override fun muteLocalAudio(mute: Boolean) {
            rtcEngine?.muteLocalAudioStream(mute)
        }
    }

    /**
     * Diagnostic flows: an echo audio test, last-mile network tests and a local camera preview,
     * each using the shared engine and listener fields.
     */
    inner class TestImpl : YxRTC.Test {
        override fun startAudioTest(intervalInSeconds: Int,listener: YxRTC.OnAudioTestListener,callback: (Int, String) -> Unit) {
            // The listener is stored even when the engine is null, so it stays registered until
            // stopAudioTest.
            audioTestListener = listener
            rtcEngine?.run {
                // Role value 1 matches BROADCASTER in toRoleValue; the echo test runs as
                // broadcaster.
                val setClientRole = setClientRole(1)
                if (setClientRole < 0) {
                    callback(setClientRole, "setClientRole")
                    return
                }
                audioImpl.enableVolumeIndication { code, method ->
                    if (code < Constants.ERR_OK) {
                        callback(code,method)
                    } else {
                        // The echo test starts only after volume indication and the audio profile
                        // succeed; the callback then gets either the echo-test failure code or
                        // ERR_OK with "startAudioTest".
                        val startEchoTest = startEchoTest(intervalInSeconds)
                        if (startEchoTest < Constants.ERR_OK) {
                            callback(startEchoTest, "startEchoTest")
                        } else {
                            callback(Constants.ERR_OK,"startAudioTest")
                        }
                    }
                }
            } ?: callback(-100, "rtcEngine is null")
        }

        override fun stopAudioTest() {
            audioTestListener = null
            // Also clears joined, so isJoined reports false after a test even without a leave
            // callback.
            joined = false
            rtcEngine?.let {
                audioImpl.disableVolumeIndication()
                it.stopEchoTest()
            }
        }

        override fun startNetworkTest(isProbe: Boolean, listener: YxRTC.OnNetworkTestResultListener) {
            networkTestResultListener = listener
            rtcEngine?.let {
                // With isProbe the probe test runs on both links with expected bitrates of 100 and
                // reports through onLastmileProbeResult; otherwise the plain last-mile test
                // reports through onLastmileQuality.
                if(isProbe){
                    var probeConfig = LastmileProbeConfig()
                    probeConfig.expectedUplinkBitrate = 100
                    probeConfig.expectedDownlinkBitrate = 100
                    probeConfig.probeUplink = true
                    probeConfig.probeDownlink = true
                    it.startLastmileProbeTest(probeConfig)

                }else{
                    it.enableLastmileTest()
                }
            }
        }

        override fun stopNetworkTest() {
            networkTestResultListener = null
            rtcEngine?.let {
                // Both kinds of test are stopped, whichever one was started.
                it.disableLastmileTest()
                it.stopLastmileProbeTest()
            }
        }

        override fun createPreviewCanvas(context: Context): VideoCanvas {
            // Order matters: startVideo leaves capture off and the stream muted,
            // setLocalVideoEnabled(true) turns them back on, and only then is the local canvas
            // bound.
            videoImpl.startVideo()
            videoImpl.setLocalVideoEnabled(true)
           return videoImpl.createLocalCanvas(context)
        }

        override fun stopPreview() {
            // Ends the preview by stopping video as a whole, which also resets remoteUid and
            // disables the video module.
            videoImpl.stopVideo()
        }
    }
}
