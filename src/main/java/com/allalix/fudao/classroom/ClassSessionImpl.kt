/*
 * Runs one classroom session by tying together the RTM signalling channel, the RTC audio/video
 * channel, the whiteboard transport, the heartbeat and the room HTTP service, and relaying their
 * events to ClassSession.Listener, mostly through inputHandler.post. open() registers every
 * listener, starts the heartbeat and joins the RTM channel. RTM membership then drives the RTC
 * join: queryUser and onBroadcasterJoined call joinRtc once the student and teacher user names are
 * in the channel. onLeaveRoom is the shared teardown used by errors, timeouts and leave(). It runs
 * only while HeartBeatManager is running, so only its first call has any effect. leave() also
 * releases caches, listeners, the crash handler and the wifi lock.
 */
package com.allalix.fudao.classroom

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.HandlerThread
import android.util.Log
import android.view.WindowManager
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassroomException
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.ClassroomWarningCode
import com.allalix.fudao.HeartBeatManager
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.entity.JoinRtcReq
import com.allalix.fudao.api.entity.LeaveRoomReq
import com.allalix.fudao.api.entity.LessonType
import com.allalix.fudao.api.entity.RtcTokenReq
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudao.glide.pdf.PdfRender
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.rtc.YxRTC
import com.allalix.fudao.rtm.YxRTM
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * role and isPlayback are fixed for the session. role picks the broadcaster or audience paths
 * below, and isPlayback changes which departure is reported and whether RTM logs out.
 */
class ClassSessionImpl(val rtm: YxRTM, val rtc: YxRTC, drawPlate: DrawPlate,
                       private val config: YxFudaoConfig,
                       roomResp: JoinRoomResp,
                       private val role: ClientRole,
                       private val isPlayback: Boolean,
                       private val listener: ClassSession.Listener) : ClassSession {

    /**
     * Selects the broadcaster branches in the join throttle, the member listener, queryUser and
     * joinRtc, and decides whether the QoS listener is registered and removed.
     */
    val isBroadcaster = role == ClientRole.BROADCASTER

    /**
     * Created on first use by acquireWifiLock and set back to null after a release or after any
     * failure to create or acquire it.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * Started only after a broadcaster's RTC join succeeds, and stopped by every setRtcMuted call,
     * whether muting or unmuting.
     */
    private val qosListener = YxRTCQoSListenerImpl(config.userInfo.userId, roomResp.sessionId)

    /**
     * Shared with boardOpsTask and the heartbeat, and also holds the token and join-RTC HTTP
     * subscriptions; restoreCrashHandler disposes it during leave().
     */
    private val disposables = CompositeDisposable()

    private val roomService by lazy { createService(RoomService::class.java) }

    override val roomInfo: RoomInfo = RoomInfo.from(roomResp)

    /**
     * Time in milliseconds of the last broadcaster member-join that was handled. It starts at 0,
     * so the first transport join notification always passes the 2-second throttle.
     */
    private var lastJoinTime = 0L

    /**
     * Started in open() just before the RTM join and quit in leave(); the transport gets the same
     * thread object.
     */
    private val audioMessageThread = HandlerThread("audio-message-thread")

    /**
     * Keyed by room id; its boardVersion() is the version sent when the board is resynced.
     */
    private val cache = ClassCacheImpl(roomInfo.roomId, config.cacheDir, config.cacheSize)

    private val inputHandler = DrawPlateInputHandler(drawPlate)

    private val classContext: ClassContext

    override val video: YxRTC.Video by lazy { rtc.video }

    override val audio: YxRTC.Audio by lazy { rtc.audio }

    /**
     * Started in open(), paused by pauseBoard() and stopped in leave().
     */
    private val boardOpsTask: CollectBoardOpsTask = CollectBoardOpsTask(config, isPlayback, roomInfo, disposables)

    private val packetDispatcher = PacketDispatcher()

    /**
     * Captured from whichever thread constructs the session; the crash handler forwards to it, and
     * restoreCrashHandler puts it back.
     */
    private val defaultExceptionHandler = Thread.currentThread().uncaughtExceptionHandler

    /**
     * Handed only to the transport, and disposed together with disposables in restoreCrashHandler.
     */
    private val secondaryDisposables = CompositeDisposable()

    private val transport: ClassTransportImpl

    override val richMedia: RichMediaImpl

    override val whiteboard: WhiteboardImpl

    private val phoneStateReceiver: PhoneStateReceiver

    override val stateReport: StateReportImpl

    /**
     * Order matters: classContext must exist before the transport, and the transport before
     * richMedia, whiteboard and stateReport, which all receive it.
     */
    init {
        classContext = ClassContext(drawPlate.context, inputHandler, cache, isBroadcaster = isBroadcaster)
        transport = ClassTransportImpl(rtm, roomInfo, secondaryDisposables, listener, packetDispatcher, classContext, boardOpsTask, isBroadcaster, isPlayback, audioMessageThread) { userName ->
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "JoinRoomNotify userName == $userName")
            }
            // Only broadcasters react. Example: notifications at 0 ms, 1500 ms and 2100 ms after
            // the last handled join run checkMemberJoined at 0 ms and 2100 ms only.
            if (isBroadcaster) {
                // handle at most one join notification every 2 seconds
                if (System.currentTimeMillis() - lastJoinTime >= 2 * 1000) {
                    lastJoinTime = System.currentTimeMillis()
                    checkMemberJoined(userName)
                }
            }
        }
        richMedia = RichMediaImpl(transport)
        whiteboard = WhiteboardImpl(drawPlate, transport, inputHandler,
                roomInfo, cache, classContext, YxFudao.config(), listener)

        phoneStateReceiver = PhoneStateReceiver(this)

        stateReport = StateReportImpl(transport, isBroadcaster)
    }

    /**
     * queryUser and onBroadcasterJoined check this so they do not join the RTC channel a second
     * time.
     */
    override fun isRtcConnected() = rtc.isJoined()

    /**
     * Listeners are registered before rtm.joinChannel, so callbacks for the new channel already
     * have their handlers.
     */
    override fun open() {
        // Only the audience applies the playout-delay parameter.
        if (!isBroadcaster) {
            disableMinPlayoutDelay()
        }
        YxFudao.clientLogApi()?.logOpenClassroom(roomInfo.roomId.toString())
        boardOpsTask.start()
        packetDispatcher.register(transport.packetHandlers)
        phoneStateReceiver.register(classContext.context)
        rtm.addReceiveMessageListener(transport)
        rtm.addChannelMemberChangeListener(memberChangeListener)
        rtm.addConnectionStateChangeListener(connectionStateListener)
        rtc.setChannelListener(rtcChannelListener)
        rtc.setMediaListener(rtcMediaListener)
        rtc.setAudioQualityListener(audioQualityListener)
        rtc.setNetworkQualityListener(networkQualityListener)
        if (isBroadcaster) {
            rtc.setQosListener(qosListener)
        }
        // The three callbacks are the heartbeat response, the timeout and the error. Timeout and
        // error tear down through onLeaveRoom first, each with its own exit code, then notify the
        // listener.
        HeartBeatManager.start(roomInfo.roomId, { resp ->
            inputHandler.post {
                listener.onHeartBeat(resp)
            }
        }, {
            onLeaveRoom(1017)
            inputHandler.post {
                listener.onHeartBeatTimeout()
            }
        }, { error ->
            onLeaveRoom(1016)
            inputHandler.post {
                listener.onError(error)
            }
        }, disposables)
        audioMessageThread.start()
        // Join failure tears down with exit code 1013 and reports JOIN_RTM_CHANNEL_ERROR carrying
        // the SDK code.
        rtm.joinChannel(roomInfo.rtmChannelId, object : YxRTM.JoinRtmChannelCallBack {
            override fun onFailure(code: Int, errorMsg: String) {
                inputHandler.post {
                    YxFudao.clientLogApi()?.logRtmError(-1)
                    onLeaveRoom(1013)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, code))
                }
            }

            override fun onSuccess() {
                // false marks this as the initial membership check; reconnects and member joins
                // pass true instead.
                queryUser(false)
                if (isBroadcaster) {
                    // The broadcaster also announces itself to the channel through the transport.
                    transport.notifyJoin(config.userInfo.userId)
                }
                // Posted, so the crash handler goes onto the thread that runs inputHandler's
                // tasks. The same step keeps the screen on and takes the wifi lock.
                inputHandler.post {
                    installCrashHandler()
                }
            }
        })
    }


    /**
     * If a timeout or error has already stopped the heartbeat, onLeaveRoom does nothing, but the
     * cleanup below still runs.
     */
    override fun leave(code: Int) {
        YxFudao.clientLogApi()?.logLeave(code)
        phoneStateReceiver.unregister(classContext.context)
        onLeaveRoom(code)
        PaletteBitmapPool.clear()
        PDFStore.clear()
        // PdfRender is released only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PdfRender.getInstance().release()
        }
        classContext.executor.shutdown()
        packetDispatcher.unregister(transport.packetHandlers.keys)
        boardOpsTask.stop()
        // Besides restoring the exception handler, this releases the wifi lock and disposes both
        // subscription containers.
        restoreCrashHandler()
        audioMessageThread.quit()
        rtc.removeChannelListener()
        rtc.removeMediaListener()
        rtc.removeAudioQualityListener()
        rtc.removeNetworkQualityListener()
        if (isBroadcaster) {
            rtc.removeQosListener()
        }
    }

    /**
     * The QoS listener is stopped whichever way the mute flag goes.
     */
    private fun setRtcMuted(muted: Boolean) {
        qosListener.stop()
        rtc.setMuted(muted)
    }

    /**
     * The session's three RTM listeners are removed before the channel is left, so they are no
     * longer attached when the channel is left.
     */
    private fun releaseRtm() {
        rtm.removeReceiveMessageListener(transport)
        rtm.removeChannelMemberChangeListener(memberChangeListener)
        rtm.removeConnectionStateChangeListener(connectionStateListener)
        rtm.leaveChannel()
        // Live sessions always log out. Playback sessions stay logged in, unless the lesson type
        // is SOFTWARE_CHECK_LESSON.
        if (!isPlayback || roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code) {
            rtm.logout()
        }
    }

    /**
     * Runs the onLeaveRoom teardown with exit code 1001.
     */
    override fun rejoinRoom() {
        onLeaveRoom(1001)
    }

    override fun pauseBoard() {
        boardOpsTask.pause()
    }

    /**
     * The isRunning guard keeps this to one run per session, and HeartBeatManager.stop clears it.
     * The steps go in order: heartbeat stop, server leave notice, audio mute, then RTM release.
     */
    private fun onLeaveRoom(exitCode: Int) {
        if (HeartBeatManager.isRunning()) {
            HeartBeatManager.stop(exitCode)
            leaveRoomApi(exitCode)
            setRtcMuted(true)
            releaseRtm()
        }
    }

    private fun disableMinPlayoutDelay() {
        // Passes a JSON parameter string straight to the RTC engine.
        rtc.setParameters("{\"rtc.min_playout_delay\":50}")
    }

    /**
     * The response is turned into a pair of (success, code). Code 0 with a body renews the token
     * and gives (true, 0). Code 0 without a body gives (false, 9999), which matches no case below
     * and becomes RETOKEN_ERROR_HTTP_ERROR. Any other code is passed on as is. Example: a server
     * code of 5002 becomes RETOKEN_ERROR_CLASSROOM_CLOSED.
     */
    override fun updateRtcToken(callback: ClassSession.UpdateTokenCallback) {
        roomService.rtcToken(RtcTokenReq(roomInfo.userId, roomInfo.roomId))
                .c(Schedulers.b())
                .o {
                    RtApiUmengEvent.report("rt_api_room_rtc_token", it.code)
                    val body = it.data
                    if (it.code == 0) {
                        if (body != null) {
                            val rtcToken = body.rtcToken
                            // roomInfo is updated as well as the engine, so a later joinRtc uses
                            // the new token.
                            roomInfo.updateRtcToken(rtcToken)
                            rtc.renewToken(rtcToken)
                            true to 0
                        } else {
                            false to 9999
                        }
                    } else {
                        false to it.code
                    }
                }
                .a(AndroidSchedulers.a())
                .b({ pair ->
                    if (pair.first) {
                        YxFudao.clientLogApi()?.logUpdateRtcTokenSuccess()
                        callback.onSuccess()
                    } else {
                        val error = when (pair.second) {
                            1005, 5001 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST)
                            5002 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED)
                            5003 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE)
                            5004 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE)
                            5005 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE)
                            5006 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                            else -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
                        }
                        YxFudao.clientLogApi()?.logRtcError(-2)
                        YxFudao.clientLogApi()?.logError(error)
                        callback.onFailure(error)
                    }
                }, { e ->
                    val error = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
                    YxFudao.clientLogApi()?.logRtcError(-2)
                    YxFudao.clientLogApi()?.logError(error)
                    callback.onFailure(error)
                }).addTo(disposables)
    }

    /**
     * Sets the size of the process-wide PaletteBitmapPool, not a per-session value.
     */
    override fun setPaletteCount(count: Int) {
        PaletteBitmapPool.setPoolSize(count)
    }

    /**
     * Asks for a board sync with isSelf = false.
     */
    override fun onRtcReady() {
        setTransportEnabled(false)
    }

    override fun stopTransport() {
        transport.stop()
    }

    /**
     * Reacts only to the student and teacher user names from roomInfo; other members only produce
     * debug logs.
     */
    private val memberChangeListener = object : YxRTM.OnChannelMemberChangeListener {
        override fun onMemberCountUpdated(count: Int) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "ClassSessionImpl onMemberCountUpdated count == $count")
            }
        }

        override fun onMemberJoined(userName: String) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "ClassSessionImpl onMemberJoined username == $userName")
            }
            // Unlike the transport notification, this path has no throttle. It resets
            // lastJoinTime, so a transport notification within 2 seconds afterwards is skipped.
            if (isBroadcaster) {
                lastJoinTime = System.currentTimeMillis()
                checkMemberJoined(userName)
            } else {
                // For the audience, a student or teacher join goes through onBroadcasterJoined
                // with the matching single-side state; anyone else is ignored.
                if (userName == roomInfo.studentUserName) {
                    onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
                } else if (userName == roomInfo.teacherUserName) {
                    onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
                }
            }
        }

        override fun onMemberLeft(userName: String) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "ClassSessionImpl onMemberLeft username == $userName")
            }
            if (userName == roomInfo.studentUserName || userName == roomInfo.teacherUserName) {
                if (isBroadcaster) {
                    // The broadcaster is told about a departure only in these cases: the student
                    // leaving during playback, or the teacher leaving live. In every broadcaster
                    // case audio is unmuted anyway.
                    if (isPlayback) {
                        if (userName == roomInfo.studentUserName) {//学生离开回调
                            inputHandler.post {
                                listener.onRemoteUserLeft("")
                            }
                        }
                    } else {
                        if (userName == roomInfo.teacherUserName) {//老师离开回调
                            inputHandler.post {
                                listener.onRemoteUserLeft("")
                            }
                        }
                    }
                    setRtcMuted(false)
                } else {
                    // The audience asks for the current member list to work out who is still
                    // present; a failed query is ignored.
                    rtm.getChannelMembers({
                        it?.run {
                            if (it.contains(roomInfo.studentUserName) && it.contains(roomInfo.teacherUserName)) {// 如果远端都能连通，则不做处理
                                return@run
                            }
                            if (it.contains(roomInfo.studentUserName)) {  // 远端只有学生存活，那么老师断了
                                setRtcMuted(false)
                                inputHandler.post {
                                    listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.TEACHER_LEFT)
                                }
                            } else if (it.contains(roomInfo.teacherUserName)) {// 远端只有老师存活，那么学生断了
                                setRtcMuted(false)
                                inputHandler.post {
                                    listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.STUDENT_LEFT)
                                }
                            } else {//学生和老师都断了
                                setRtcMuted(false)
                                inputHandler.post {
                                    listener.onBroadcasterLeft(ClassSession.BroadcasterLeftState.ALL_LEFT)
                                }
                            }
                        }
                    }, {})
                }
            }
        }
    }

    /**
     * Maps RTM connection states to listener calls and tracks the previous state so it can spot a
     * reconnect.
     */
    private val connectionStateListener = object : YxRTM.OnConnectionStateChangeListener {

        // Starting at DISCONNECTED means the first CONNECTED after open() does not count as a
        // reconnect.
        private var previousState: YxRTM.ConnectionState = YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED

        override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "onConnectionStateChange $state reason $reason")
            }
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    inputHandler.post {
                        // On every connect the membership check is repeated with isMemberJoined =
                        // true. queryUser returns at once if RTC is already joined.
                        queryUser(true)
                        listener.onRtmConnected()
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> {
                    inputHandler.post {
                        listener.onRtmConnectionError(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    when (reason) {
                        // A remote-login kick reports RTM_KICKOUT before tearing down with exit
                        // code 3001; the other aborted reasons tear down first with 1013.
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                            inputHandler.post {
                                listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_KICKOUT, reason.code))
                                onLeaveRoom(3001)
                            }
                        }
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                            inputHandler.post {
                                YxFudao.clientLogApi()?.logRtmError(reason.code)
                                onLeaveRoom(1013)
                                listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_BANNED, reason.code))
                            }
                        }
                        else -> {
                            inputHandler.post {
                                YxFudao.clientLogApi()?.logRtmError(reason.code)
                                onLeaveRoom(1013)
                                listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                            }
                        }
                    }
                }
                else -> {
                    // Of the other states, only those with reason INTERRUPTED are reported, as a
                    // connection error.
                    if (reason == YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_INTERRUPTED) {
                        inputHandler.post {
                            listener.onRtmConnectionError(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                        }
                    }
                }
            }
            // Only a RECONNECTING to CONNECTED change schedules a board resync, 1000 ms later,
            // with isSelf = true. Example: DISCONNECTED to CONNECTED does not resync.
            if (previousState == YxRTM.ConnectionState.CONNECTION_STATE_RECONNECTING
                    && state == YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED) {
                inputHandler.postDelayed({
                    setTransportEnabled(true)
                }, 1000L)
            }
            previousState = state
        }
    }

    private val rtcChannelListener = object : YxRTC.OnChannelListener {
        override fun onError(code: Int) {
            // The first two code lists only raise warnings, and 109 reports RTC_TOKEN_EXPIRED
            // without tearing down. Every other code logs, tears down with exit code 1014 and
            // reports RTC_AUDIO_ERROR.
            when (code) {
                8, 16, 1003, 1004, 1501 -> inputHandler.post {
                    listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_VIDEO_WARNING, code))
                }
                17, 18, 1005, 1012 -> inputHandler.post {
                    listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_WARNING, code))
                }
                109 -> inputHandler.post {
                    listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_TOKEN_EXPIRED, code))
                }
                else -> inputHandler.post {
                    YxFudao.clientLogApi()?.logRtcError(code)
                    onLeaveRoom(1014)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_AUDIO_ERROR, code))
                }
            }
        }

        override fun onTokenPrivilegeWillExpire(token: String?) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "RTC onTokenPrivilegeWillExpire")
            }
            inputHandler.post {
                listener.onRtcTokenWillExpire()
            }
        }

        override fun onLeaveChannel() {
        }

        override fun onRejoinChannelSuccess(channel: String?) {
        }

        override fun onJoinChannelSuccess(channel: String?) {
        }

        override fun onConnectionLost() {
        }

        override fun onConnectionInterrupted() {
        }

        override fun onConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
            if (YxFudao.isDebug()) {
                Log.i("fudao-sdk", "RTC onConnectionStateChanged state == $state, reason == $reason")
            }
            // DISCONNECTED and FAILED both report RTC_DISCONNECTED_ERROR with the reason code;
            // other states apart from CONNECTED are ignored.
            if (state === YxRTC.ConnectionState.CONNECTION_STATE_DISCONNECTED || state === YxRTC.ConnectionState.CONNECTION_STATE_FAILED) {
                inputHandler.post {
                    listener.onRtcDisconnected(ClassRoomError(ClassRoomErrorCode.RTC_DISCONNECTED_ERROR, reason.code))
                }
            } else if (state === YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED) {
                inputHandler.post {
                    listener.onRtcConnected()
                }
            }
        }
    }

    private val rtcMediaListener = object : YxRTC.OnMediaListener {
        override fun onFirstLocalVideoFrame() {
        }

        override fun onFirstLocalAudioFrame() {
        }

        override fun onCameraReady() {
        }

        override fun onVideoStopped() {
        }

        override fun onUserOffline(uid: Int) {

        }

        // The engine passes uid first, but the listener takes muted first.
        override fun onRemoteAudioMuted(uid: Int, muted: Boolean) {
            inputHandler.post {
                listener.onRemoteAudioMuted(muted, uid)
            }
        }

        override fun onRemoteVideoMuted(muted: Boolean, uid: Int) {
            inputHandler.post {
                listener.onRemoteVideoMuted(muted, uid)
            }
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int) {

        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int) {

        }

        override fun onRemoteVideoStateChanged(uid: Int, width: Int, height: Int) {

        }

        override fun onLocalVideoEnabled(enabled: Boolean) {

        }

        override fun onLocalAudioEnabled(enabled: Boolean) {

        }

        override fun onSpeakerphoneEnabled(enabled: Boolean) {

        }
    }

    private val audioQualityListener = object : YxRTC.OnAudioQualityListener {
        override fun onLocalAudioQuality(value: Int) {
        }

        override fun onRemoteAudioQuality(value: Int) {
            // A quality of 0 is sent as 1 and other values go through unchanged; for example 0
            // becomes 1 and 3 stays 3.
            transport.updateAudioQuality(if (value == 0) 1 else value)
        }
    }

    /**
     * Asks the transport for a board sync at the cache's current board version, passing isSelf
     * through as given. Callers pass false when RTC is ready and true after an RTM reconnect.
     */
    private fun setTransportEnabled(isSelf: Boolean) {
        transport.syncBoard(cache.boardVersion(), isSelf = isSelf)
    }

    private val networkQualityListener = object : YxRTC.OnNetworkQualityListener {
        // States 1–4 map to Good and 5–6 to Bad. Any other value, such as 0, produces no callback.
        override fun onUplinkQuality(state: Int) {
            when (state) {
                1, 2, 3, 4 -> {
                    inputHandler.post {
                        listener.onUplinkQualityChanged(ClassSession.AudioQuality.Good)
                    }
                }
                5, 6 -> {
                    inputHandler.post {
                        listener.onUplinkQualityChanged(ClassSession.AudioQuality.Bad)
                    }
                }
                else -> {
                }
            }
        }

        // Uses the same mapping as uplink: 1–4 give Good, 5–6 give Bad, and anything else is
        // dropped.
        override fun onDownlinkQuality(state: Int) {
            when (state) {
                1, 2, 3, 4 -> {
                    inputHandler.post {
                        listener.onDownlinkQualityChanged(ClassSession.AudioQuality.Good)
                    }
                }
                5, 6 -> {
                    inputHandler.post {
                        listener.onDownlinkQualityChanged(ClassSession.AudioQuality.Bad)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun sendMediaFile(type: Int, filePath: String) {
        rtc.sendMediaFile(type, filePath)
    }

    /**
     * The result is only reported and logged. This subscription is not added to disposables,
     * unlike the one in postJoinRtcSuccess.
     */
    private fun leaveRoomApi(exitCode: Int) {
        roomService.leaveRoom(LeaveRoomReq(exitCode, roomInfo.roomId)).c(Schedulers.b()).k {
            RtApiUmengEvent.report("rt_api_room_leave", it.code)
            if (it.code == 0) {
                YxFudao.clientLogApi()?.logLeaveRoomApiSuccess()
            } else {
                YxFudao.clientLogApi()?.logLeaveRoomApiFailure(it.code)
            }
        }
    }


    /**
     * Joins by other members never trigger a membership query.
     */
    private fun checkMemberJoined(username: String) {
        if (username == roomInfo.studentUserName || username == roomInfo.teacherUserName) {
            queryUser(true)
        }
    }


    /**
     * Returns early while RTC is joined. If the member list is null, nothing happens. A failed
     * query tears down with exit code 1013.
     */
    private fun queryUser(isMemberJoined: Boolean) {
        if (YxFudao.isDebug()) {
            Log.i("fudao-sdk", "queryUser")
        }
        if (isRtcConnected()) {
            return
        }
        rtm.getChannelMembers({ memberList->
            memberList?.run {
                val studentUserName = roomInfo.studentUserName
                val teacherUserName = roomInfo.teacherUserName
                if (isBroadcaster) {
                    // The broadcaster joins RTC only when both names are present. isMemberJoined
                    // then picks onMemberRejoined over onAllMembersJoined.
                    if (contains(studentUserName) && contains(teacherUserName)) {
                        joinRtc(isMemberJoined);
                        inputHandler.post {
                            if (isMemberJoined) {
                                listener.onMemberRejoined()
                            } else {
                                listener.onAllMembersJoined()
                            }
                        }
                    }
                } else {
                    // The audience reports presence only on the initial check from open(), and
                    // joins RTC only when both names are present.
                    if (!isMemberJoined) {
                        if (contains(studentUserName) && contains(teacherUserName)) {
                            joinRtc(isMemberJoined)
                            inputHandler.post {
                                listener.onBroadcasterJoinStateChanged(ClassSession.BroadcasterJoinState.ALL_ALREADY_IN)
                            }
                        } else if (contains(studentUserName)) {
                            inputHandler.post {
                                listener.onBroadcasterJoinStateChanged(ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN)
                            }
                        } else if (contains(teacherUserName)) {
                            inputHandler.post {
                                listener.onBroadcasterJoinStateChanged(ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN)
                            }
                        } else {
                            inputHandler.post {
                                listener.onBroadcasterJoinStateChanged(ClassSession.BroadcasterJoinState.ALL_NOT_IN)
                            }
                        }
                    }
                }
            }
        }, { e->
            inputHandler.post {
                YxFudao.clientLogApi()?.logRtmError(-2)
                onLeaveRoom(1013)
                // If no exception object arrives, the error code defaults to 0.
                listener.onError(ClassRoomError(ClassRoomErrorCode.GET_RTM_MEMBER_ERROR, e?.errorCode ?: 0))
            }
        })
    }

    /**
     * Uses roomInfo's current token, channel name and uid along with this session's role. Only
     * broadcasters act on success: they notify the listener, tell the server and start QoS.
     */
    private fun joinRtc(isMemberJoined: Boolean) {
        rtc.joinChannel(roomInfo.rtcToken, roomInfo.rtcChannelName, roomInfo.rtcUid, role, object : YxRTC.JoinRtcCallback {
            override fun onSuccess() {
                if (YxFudao.isDebug()) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcSuccess")
                }
                if (isBroadcaster) {
                    inputHandler.post {
                        listener.onRtcJoined(isMemberJoined)
                    }
                    postJoinRtcSuccess()
                    qosListener.start()
                }
            }

            override fun onFailure(errorCode: Int, err: String) {
                if (YxFudao.isDebug()) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcFailure")
                }
                inputHandler.post {
                    YxFudao.clientLogApi()?.logRtcError(-1)
                    onLeaveRoom(1014)
                    // The SDK error code is negated, so 17 is reported as -17.
                    listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -errorCode))
                }
                // This failure log runs directly in the callback, while the teardown and error
                // above are posted.
                YxFudao.clientLogApi()?.logJoinRtcFailure(errorCode, err)
            }
        })
    }

    /**
     * The server's answer is only reported and logged. The subscription is held in disposables, so
     * leave() disposes it.
     */
    fun postJoinRtcSuccess() {
        YxFudao.clientLogApi()?.logJoinRtcApiStart()
        roomService.joinRtcRoom(JoinRtcReq(roomInfo.roomId)).c(Schedulers.b()).k {
            RtApiUmengEvent.report("rt_api_room_join_rtc", it.code)
            if (it.code == 0) {
                YxFudao.clientLogApi()?.logJoinRtcApiSuccess()
            } else {
                YxFudao.clientLogApi()?.logJoinRtcApiFailure(it.code)
            }
        }.addTo(disposables)
    }

    /**
     * Applies to the current thread only, which is the one running inputHandler's posted task. On
     * a crash it reports ProgramCrash, saves a whiteboard snapshot, and forwards a
     * ClassroomException wrapping the cause to the captured handler.
     */
    private fun installCrashHandler() {
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            stateReport.report(ClientState.ProgramCrash)
            whiteboard.saveSnapshot()
            defaultExceptionHandler.uncaughtException(t, ClassroomException(cause = e))
            Thread.sleep(500)
        }
        (classContext.context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        acquireWifiLock()
    }

    /**
     * Runs only from leave(); besides restoring the handler it releases the wifi lock and disposes
     * both subscription containers.
     */
    private fun restoreCrashHandler() {
        Thread.currentThread().uncaughtExceptionHandler = defaultExceptionHandler
        releaseWifiLock()
        disposables.a()
        secondaryDisposables.a()
    }

    /**
     * The lock is reference counted, so each acquire here must be matched by one release. It is
     * created at most once per session, unless a failure clears it.
     */
    private fun acquireWifiLock() {
        try {
            if (wifiLock == null) {
                val wm = classContext.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = wm.createWifiLock("classroom wifi lock")
                wifiLock!!.setReferenceCounted(true)
            }
            wifiLock!!.acquire()
        } catch (e: Exception) {
            // After a failure the field is null again, so the next call tries to create the lock
            // anew.
            wifiLock = null
        }
    }

    /**
     * A failed release is ignored, and the field is cleared either way.
     */
    private fun releaseWifiLock() {
        if (wifiLock != null) {
            try {
                wifiLock!!.release()
            } catch (e: Exception) {
            } finally {
                wifiLock = null
            }
        }
    }

    /**
     * Audience path for a student or teacher join. RTC is joined with isMemberJoined = true when
     * not yet joined, without checking the other side. The given state is reported first; if a
     * fresh member query then finds both names, ALL_JOINED follows. Query failures are ignored.
     */
    private fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        if (!isRtcConnected()) {
            joinRtc(true)
        }
        inputHandler.post {
            listener.onBroadcasterJoinStateChanged(state)
        }
        rtm.getChannelMembers({
            it?.run {
                if (contains(roomInfo.studentUserName) && contains(roomInfo.teacherUserName)) {
                    inputHandler.post {
                        listener.onBroadcasterJoinStateChanged(ClassSession.BroadcasterJoinState.ALL_JOINED)
                    }
                }
            }
        }, {})
    }
}
