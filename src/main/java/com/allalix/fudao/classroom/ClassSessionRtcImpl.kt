/*
 * Runs one live class session over two channels and turns their events into calls on
 * ClassSession.Listener: an RTM message channel carries whiteboard packets and membership, and an
 * RTC channel carries audio and video. open() registers the listeners, starts the heartbeat and
 * joins the RTM channel. When that join succeeds, queryUser reads the RTM member list and decides,
 * by the user's role and who is present, whether to join RTC. RTC offline events go, by
 * businessMcStatus and the user's own role, to handlers that look up each uid's role on the
 * server, cache it in rtcMembers, and then close RTC or report bad networks. Most listener calls
 * are posted through drawPlateInputHandler, which also holds the 60-second timers for lost
 * connections and dropped members. exitClassRoom tears down the heartbeat, RTC and RTM while the
 * heartbeat is running, and close() then releases threads, locks, caches and pending callbacks.
 */
package com.allalix.fudao.classroom

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.HandlerThread
import android.util.Log
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassroomException
import com.allalix.fudao.ClassroomWarning
import com.allalix.fudao.ClassroomWarningCode
import com.allalix.fudao.HeartBeatManager
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.RetryHelper
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.entity.JoinRtcReq
import com.allalix.fudao.api.entity.LeaveRoomReq
import com.allalix.fudao.api.entity.LessonType
import com.allalix.fudao.api.entity.MicOperateResp
import com.allalix.fudao.api.entity.OnlineRole
import com.allalix.fudao.api.entity.RtcTokenReq
import com.allalix.fudao.api.entity.UserRoleInfoReq
import com.allalix.fudao.api.entity.UserRoleInfoResp
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.classroom.ClassSession.AudioQuality
import com.allalix.fudao.classroom.ClassSession.BroadcasterJoinState
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudao.glide.pdf.PdfRender
import com.allalix.fudao.palette.DrawPlate
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.rtc.YxRTC
import com.allalix.fudao.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE
import com.allalix.fudao.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED
import com.allalix.fudao.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT
import com.allalix.fudao.rtm.YxRTM
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * clientRole is a var because onClientRoleChanged replaces it. joinRtc and joinRtcSilently always
 * pass the current value, so a role change also changes how a later RTC join is made.
 */
internal class ClassSessionRtcImpl(
        val rtmClient: YxRTM,
        val rtcClient: YxRTC,
        drawPlate: DrawPlate,
        private val config: YxFudaoConfig,
        roomResp: JoinRoomResp,
        private var clientRole: ClientRole,
        private val isHostRoom: Boolean,
        private val listener: ClassSession.Listener
) : ClassSession {


    /**
     * Wall-clock time in milliseconds of the last accepted room-joined notification. It starts at
     * 0, so the first notification always passes the 2000 ms check.
     */
    private var lastJoinTime: Long = 0
    /**
     * Set from the constructor role, then rewritten only in onClientRoleChanged.
     * ClassTransportImpl, WhiteboardImpl and StateReportImpl receive a copy of this Boolean when
     * they are built, so onClientRoleChanged has to push each change to them explicitly.
     */
    var isBroadcaster: Boolean = clientRole == ClientRole.BROADCASTER

    /**
     * Registered as a QoS listener only for broadcasters in open(). It is started after a
     * successful RTC join and stopped in closeRtc.
     */
    private val qosListener: YxRTCQoSListenerImpl = YxRTCQoSListenerImpl(config.userInfo.userName, roomResp.sessionId)
    /**
     * Null until acquireWifiLock runs, and set back to null when acquiring fails or after release,
     * so the next acquire builds a fresh lock.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * Holds the heartbeat, board-ops task, mic retries, token refresh and role-lookup
     * subscriptions. releaseResources clears all of them when the session closes.
     */
    private val disposables = CompositeDisposable()
    private val roomService: RoomService by lazy {
        RoomService.create()
    }

    /**
     * Built once from the join response. This class later writes its rtcToken and
     * businessMcStatus, and other code reads those fields back.
     */
    override val roomInfo: RoomInfo = RoomInfo.from(roomResp)

    /**
     * Handed to the transport for audio messages. It is started in open() and quit in close(); a
     * Thread cannot be started twice, so open() must run only once per instance.
     */
    private val audioMessageThread = HandlerThread("audio-message-thread")

    /**
     * The cache is keyed by this session's id. Reconnect and manual board syncs read the server's
     * last operation id from it.
     */
    private val classCache = ClassCacheImpl(roomInfo.sessionId, config.appContext, config.classCacheName)

    /**
     * Nearly every listener callback is posted through this handler, so the listener sees events
     * in post order on its thread. The handler also carries the RTC, RTM and dropped-member
     * timeouts, which close() discards with removeCallbacksAndMessages(null).
     */
    private val drawPlateInputHandler = DrawPlateInputHandler(drawPlate)
    private val classContext = ClassContext(drawPlate.context, drawPlateInputHandler, classCache)

    /**
     * Resolved on first access and then fixed for the session. The same goes for audio below.
     */
    override val video: YxRTC.Video by lazy {
        rtcClient.video
    }

    override val audio: YxRTC.Audio by lazy {
        rtcClient.audio
    }

    /**
     * Shares this session's disposables, so its subscriptions are cleared together with the others
     * in releaseResources.
     */
    private val collectBoardOpsTask = CollectBoardOpsTask(config, isHostRoom, roomInfo, disposables)

    /**
     * open() registers the transport's processors here, and close() unregisters them by the same
     * keys.
     */
    private val packetDispatcher = PacketDispatcher()

    /**
     * Set in the init block from the thread that constructs the session. The crash handler
     * forwards to it, and releaseResources puts it back.
     */
    private val defaultExceptionHandler: Thread.UncaughtExceptionHandler?

    private val transportDisposables = CompositeDisposable()

    /**
     * Transport subscriptions live in their own composite, also cleared in releaseResources. The
     * first lambda handles room-joined notifications by user name. The second handles
     * member-joined events that carry an RTM uid and an RTC uid.
     */
    private val classTransport = ClassTransportImpl(rtmClient, roomInfo, transportDisposables,
            listener, packetDispatcher, classContext, collectBoardOpsTask, isBroadcaster, isHostRoom, audioMessageThread, action@{ userName ->

        if (YxFudao.debugMode)
            // Debug-only trace of every room-joined notification, before any filtering.
            Log.i("fudao-sdk", "JoinRoomNotify userName == $userName")
        // Only a broadcaster reacts, and only to the two counterpart user names stored in
        // roomInfo.
        if (isBroadcaster && (userName == roomInfo.studentUsername2 || userName == roomInfo.teacherUsername2)) {
            // Debounce: a notification at t=10000 is accepted and recorded, one at t=11500 is 1500
            // ms later and dropped, and one at t=12100 is 2100 ms after the last accepted one and
            // passes. Dropped notifications do not move lastJoinTime.
            if (System.currentTimeMillis() - lastJoinTime < 2000) {
                return@action
            }
            lastJoinTime = System.currentTimeMillis()
            drawPlateInputHandler.post {
                listener.onRoomJoined()
            }
        }
    }, { rtmUid, uid ->
        YxFudao.clientLogApi?.logMemberJoined(uid)
        // Looks up the role only for uids not yet cached. getUserRoleByRtcUid stores the result
        // itself. The empty error consumer swallows a failed lookup instead of sending it to
        // RxJava's global error handler.
        if (!rtcMembers.containsKey(uid) ||
                rtcMembers[uid] == null) {
            getUserRoleByRtcUid(uid).subscribe({}, {})
        }
        // For a broadcaster, a member joining also triggers an RTC join if not yet joined, through
        // the member-joined path (isMemberJoined = true).
        if (isBroadcaster) {
            YxFudao.clientLogApi?.logBroadcasterJoined()
            drawPlateInputHandler.post {
                listener.onRtcMemberJoined()
            }
            if (!isConnected()) {
                joinRtc(true)
            }
        }
    })

    /**
     * The whiteboard shares the transport, handler, cache and context with the rest of the session
     * and gets the role as it was at construction. Later role changes reach it only through
     * setDockEraserState.
     */
    override val whiteboard: WhiteboardImpl = WhiteboardImpl(drawPlate, classTransport,
            drawPlateInputHandler, roomInfo, classCache, classContext, YxFudao.config, isBroadcaster, listener)

    /**
     * Registered on the class context in open() and unregistered in close().
     */
    private val phoneStateReceiver = PhoneStateReceiver(this)

    /**
     * Sends client state over the transport. onClientRoleChanged enables it only while the user is
     * a broadcaster, and the crash handler sends ProgramCrash through it.
     */
    override val stateReport: StateReportImpl = StateReportImpl(classTransport, isBroadcaster)

    override val richMedia: RichMediaImpl = RichMediaImpl(classTransport)

    /**
     * Property initialisers and init blocks run in declaration order, so this captures the handler
     * after the members above are built and before the listeners below.
     */
    init {
        defaultExceptionHandler = Thread.currentThread().uncaughtExceptionHandler
    }

    private val onRtmChannelMemberChangeListener = OnRtmChannelMemberChangeListener(this)
    /**
     * Maps RTM connection states to listener events and to the 60-second RTM timeout. prevState
     * starts as DISCONNECTED and is overwritten at the end of every callback, so each check sees
     * the state from the previous callback.
     */
    private val onRtmConnectionStateChangeListener = object : YxRTM.OnConnectionStateChangeListener {

        private var prevState: YxRTM.ConnectionState = YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED

        override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "onConnectionStateChange $state reason $reason")
            }
            when (state) {
                // Cancelling rtmTimeoutRunnable inside the posted block keeps it ordered after an
                // earlier DISCONNECTED block, which arms that timeout on the same handler.
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    drawPlateInputHandler.post {
                        listener.onRtmConnected()
                        drawPlateInputHandler.removeCallbacks(rtmTimeoutRunnable)
                    }
                }
                // Arms a 60000 ms timeout when the posted block runs. If no CONNECTED state
                // cancels it first, rtmTimeoutRunnable exits the room.
                YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> {
                    drawPlateInputHandler.post {
                        YxFudao.clientLogApi?.logRtmDisconnected()
                        listener.onRtmDisconnected(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 4))
                        drawPlateInputHandler.postDelayed(rtmTimeoutRunnable, 60000)
                    }
                }
                else -> {
                    val reason = YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_INTERRUPTED
                }
            }
            // 从重连中恢复后延迟同步白板
            if (prevState == YxRTM.ConnectionState.CONNECTION_STATE_RECONNECTING && state == YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED) {
                // Only a RECONNECTING to CONNECTED transition triggers the resync. The first
                // connect comes from the initial DISCONNECTED state, so it does not. The sync runs
                // 1000 ms later with isReconnected = true.
                drawPlateInputHandler.postDelayed({
                    updateTransportState(true)
                }, 1000)
            }
            // Only ABORTED ends the session here. A ban by the server and any other reason exit
            // with 1013, while a remote login exits with 3001. In the remote-login case the error
            // reaches the listener before the exit; in the other two cases it reaches the listener
            // after.
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> when (reason) {
                    YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                        drawPlateInputHandler.post {
                            YxFudao.clientLogApi?.logRtmError(reason.code)
                            exitClassRoom(1013)
                            listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_BANNED, reason.code))
                        }
                    }
                    YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                        drawPlateInputHandler.post {
                            listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_KICKOUT, reason.code))
                            YxFudao.clientLogApi?.logRtmError(reason.code)
                            exitClassRoom(3001)
                        }
                    }
                    else -> {
                        drawPlateInputHandler.post {
                            YxFudao.clientLogApi?.logRtmError(reason.code)
                            exitClassRoom(1013)
                            listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                        }
                    }
                }
                else -> {
                }
            }
            // Must stay last, so the reconnect check above compares against the state from the
            // previous callback.
            prevState = state
        }
    }

    /**
     * Stops QoS collection and leaves the RTC channel, passing closeOSAudio through. exitClassRoom
     * passes true, and the member-driven closes pass false. Only planners and consultants are told
     * that RTC closed.
     */
    private fun closeRtc(closeOSAudio: Boolean) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "ClassSessionRtcImpl closeRtc")
        }
        qosListener.stop()
        rtcClient.leaveChannel(closeOSAudio)
        if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
            drawPlateInputHandler.post {
                listener.onRtcClosed()
            }
        }
    }

    /**
     * Turns RTC channel events into listener calls, role updates, timeouts and member-offline
     * handling.
     */
    private val onRtcChannelListener = object : YxRTC.OnChannelListener {
        override fun onLeaveChannel() {

        }

        // Arms the 60000 ms RTC timeout directly, not inside a post. Only onRejoinChannelSuccess
        // cancels it; otherwise rtcTimeoutRunnable exits the room.
        override fun onConnectionLost() {
            YxFudao.clientLogApi?.logRtcConnectionLost()
            drawPlateInputHandler.post {
                listener.onRtcConnectionLost(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 1))
            }

            drawPlateInputHandler.postDelayed(rtcTimeoutRunnable, 60000)

        }

        // newRole 1 is broadcaster, which matches changeClientRole sending 1 for BROADCASTER. Any
        // other value counts as audience. A consultant or planner who becomes audience leaves the
        // channel when either the student or the teacher is missing from rtcMembers.
        // businessMcStatus follows the role as 1 or 0 and later decides how onUserOffline is
        // routed.
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            val role: ClientRole
            if (newRole == 1) {
                role = ClientRole.BROADCASTER
                roomInfo.businessMcStatus = 1
            } else {
                if (config.userInfo.role == OnlineRole.CONSULTANT || config.userInfo.role == OnlineRole.PLANNER) {
                    if (!hasStudent() || !hasTeacher()) {
                        rtcClient.leaveChannel()
                    }
                }
                roomInfo.businessMcStatus = 0
                role = ClientRole.AUDIENCE
            }
            clientRole = role
            isBroadcaster = clientRole == ClientRole.BROADCASTER
            // These three components kept their construction-time copy of isBroadcaster, so each
            // must be updated here.
            whiteboard.setDockEraserState(isBroadcaster)
            stateReport.setEnabled(isBroadcaster)
            classTransport.setDirectSend(isBroadcaster)
            drawPlateInputHandler.post {
                listener.onClientRoleChanged(oldRole, newRole)
            }
        }

        override fun onJoinChannelSuccess(channel: String?) {

        }

        // Caches the role of an unknown uid and cancels the 60-second dropped timer armed when
        // this uid last went offline as dropped. The entry stays in droppedRunnables, and the next
        // drop of this uid overwrites it.
        override fun onUserJoined(uid: Int) {
            if (!rtcMembers.containsKey(uid) ||
                    rtcMembers[uid] == null) {
                getUserRoleByRtcUid(uid).subscribe()
            }

            if (droppedRunnables.containsKey(uid)) {
                val droppedRunnable = droppedRunnables[uid]
                if (droppedRunnable != null) {
                    drawPlateInputHandler.removeCallbacks(droppedRunnable)
                }
            }
            if (isBroadcaster) {
                YxFudao.clientLogApi?.logBroadcasterJoined()
                drawPlateInputHandler.post {
                    listener.onRtcMemberJoined()
                }
            }
        }

        // A broadcaster re-sends the join-RTC command, with its retry chain, after rejoining.
        // Removing rtcTimeoutRunnable cancels the timeout armed in onConnectionLost.
        override fun onRejoinChannelSuccess(channel: String?) {
            if (isBroadcaster) {
                sendJoinRtcCmd(roomInfo.uid)
            }
            drawPlateInputHandler.post {
                listener.onRtcReconnected()
            }
            drawPlateInputHandler.removeCallbacks(rtcTimeoutRunnable)
        }

        // When a peer becomes audience, a teacher closes RTC if no student is cached, and a
        // student closes it if no teacher is cached. Any other reason is routed by
        // businessMcStatus: 0 goes to the class-level onUserOffline, 1 goes to dispatchOffline,
        // and any other value to neither. Planners and consultants are also told about a QUIT.
        override fun onUserOffline(uid: Int, reason: Int) {
            if (reason == USER_OFFLINE_BECOME_AUDIENCE.code) {
                if (config.userInfo.role == OnlineRole.TEACHER) {
                    if (!hasStudent()) {
                        closeRtc(false)
                    }
                } else if (config.userInfo.role == OnlineRole.STUDENT) {
                    if (!hasTeacher()) {
                        closeRtc(false)
                    }
                }
            } else {
                if (roomInfo.businessMcStatus == 0) {
                    this@ClassSessionRtcImpl.onUserOffline(uid, reason)
                } else if (roomInfo.businessMcStatus == 1) {
                    dispatchOffline(uid, reason)
                }
                if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
                    drawPlateInputHandler.post {
                        if (reason == USER_OFFLINE_QUIT.code) {
                            listener.onUserQuit(uid)
                        }
                    }
                }
            }

        }

        // The codes fall into four groups. Two lists become video or general warnings, and 109
        // reports RTC_TOKEN_EXPIRED without leaving the room. Every other code is fatal: it is
        // logged, the room is exited with 1014, and RTC_AUDIO_ERROR is reported.
        override fun onError(code: Int) {
            when (code) {
                8, 16, 1003, 1004, 1501 -> {
                    drawPlateInputHandler.post {
                        listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_VIDEO_WARNING, code))
                    }
                }
                17, 18, 1005, 1012 -> {
                    drawPlateInputHandler.post {
                        listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_WARNING, code))
                    }
                }
                109 -> {
                    drawPlateInputHandler.post {
                        listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_TOKEN_EXPIRED, code))
                    }
                }
                else -> {
                    drawPlateInputHandler.post {
                        YxFudao.clientLogApi?.logRtcError(code)
                        exitClassRoom(1014)
                        listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_AUDIO_ERROR, code))
                    }
                }
            }
        }

        // Only CONNECTED, DISCONNECTED and FAILED are forwarded, and the last two carry the RTC
        // reason code. No timeout is armed here; that happens in onConnectionLost.
        override fun onConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "RTC onConnectionStateChanged state == $state, reason == $reason")
            }
            when (state) {
                YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    drawPlateInputHandler.post {
                        listener.onRtcConnected()
                    }
                }

                YxRTC.ConnectionState.CONNECTION_STATE_DISCONNECTED, YxRTC.ConnectionState.CONNECTION_STATE_FAILED -> drawPlateInputHandler.post {
                    listener.onRtcDisconnected(ClassRoomError(ClassRoomErrorCode.RTC_DISCONNECTED_ERROR, reason.code))
                }

                else -> {
                }
            }
        }

        // Only forwards the warning. The token is renewed when the app calls updateRtcToken.
        override fun onTokenPrivilegeWillExpire(token: String?) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "RTC onTokenPrivilegeWillExpire")
            }
            drawPlateInputHandler.post {
                listener.onRtcTokenWillExpire()
            }
        }
    }

    /**
     * Runs on drawPlateInputHandler 60 seconds after onConnectionLost unless a rejoin cancels it.
     * It exits with 1014 and then posts the timeout.
     */
    private val rtcTimeoutRunnable = Runnable {
        YxFudao.clientLogApi?.logRtcTimeout()
        exitClassRoom(1014)
        drawPlateInputHandler.post { listener.onRtcTimeout(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 2)) }
    }

    /**
     * Counterpart for RTM, armed on DISCONNECTED and cancelled on CONNECTED. It exits with 1013.
     */
    private val rtmTimeoutRunnable = Runnable {
        YxFudao.clientLogApi?.logRtmTimeout()
        exitClassRoom(1013)
        drawPlateInputHandler.post {
            listener.onRtmTimeout(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 5))
        }
    }

    /**
     * Maps RTC uid to role. Entries are added only by successful role lookups and removed when a
     * member is treated as gone. The hasStudent, hasTeacher and hasConsultantOrPlanner checks and
     * the size == 2 checks all read this map. currentRtcMembers hands out the map itself.
     */
    private val rtcMembers: MutableMap<Int, RtcMemberInfo> = mutableMapOf()

    /**
     * Maps uid to its pending dropped-member timer, so that onUserJoined can cancel the timer when
     * the member returns.
     */
    private val droppedRunnables: MutableMap<Int, Runnable> = mutableMapOf()

    /**
     * Only remote audio and video mute changes are forwarded. Every other media callback is empty.
     */
    private val onRtcMediaListener = object : YxRTC.OnMediaListener {
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            drawPlateInputHandler.post {
                listener.onRemoteAudioMuted(muted, uid)
            }
        }

        override fun onLocalVideoStarted() {

        }

        override fun onLocalVideoStopped() {

        }

        override fun onAudioRouteChanged(routing: Int) {

        }

        override fun onLocalAudioMuted(muted: Boolean) {

        }

        override fun onLocalVideoMuted(muted: Boolean) {

        }

        override fun onSpeakerphoneChanged(enabled: Boolean) {

        }

        override fun onUserMuteVideo(muted: Boolean, uid: Int) {
            drawPlateInputHandler.post {
                listener.onRemoteVideoMuted(muted, uid)
            }
        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int) {

        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int) {

        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int) {

        }

        override fun onLocalAudioStarted() {

        }

        override fun onLocalAudioStopped() {

        }
    }

    private val onAudioQualityListener = object : YxRTC.OnAudioQualityListener {
        override fun onAudioQuality(quality: Int) {
            // A quality of 0 is sent to the transport as 1, and every other value goes through
            // unchanged: 0 becomes 1, 3 stays 3.
            classTransport.updateAudioQuality(if (quality == 0) 1 else quality)
        }

        override fun onAudioRtt(rtt: Int) {

        }
    }

    /**
     * Gets the same entries as rtcMembers, but no code here ever removes one. It therefore keeps
     * every role looked up during the session and is exposed through allMemberRoles.
     */
    private val memberRoles = mutableMapOf<Int, RtcMemberInfo>()

    /**
     * role holds the server's string; this class compares it with "teacher", "student",
     * "consultant" and "planner".
     */
    class RtcMemberInfo(val uid: Int, val role: String)

    /**
     * Quality 1 to 4 is reported as Good and 5 or 6 as Bad; any other value, such as 0, is
     * ignored. For remote users, userName is parsed as an RTC uid to find the cached role, so it
     * must be numeric or toInt throws. An uncached uid is reported with the role "unknow".
     */
    private val onNetworkQualityListener = object : YxRTC.OnNetworkQualityListener {
        override fun onRemoteNetworkQuality(quality: Int, userName: String) {
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateInputHandler.post {
                        listener.onRemoteNetworkQuality(AudioQuality.Good, userName, rtcMembers[userName.toInt()]?.role
                                ?: "unknow")
                    }
                }
                5, 6 -> {
                    drawPlateInputHandler.post {
                        listener.onRemoteNetworkQuality(AudioQuality.Bad, userName, rtcMembers[userName.toInt()]?.role
                                ?: "unknow")
                    }
                }
                else -> {
                }
            }
        }

        override fun onLocalNetworkQuality(quality: Int) {
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateInputHandler.post {
                        listener.onNetworkQuality(AudioQuality.Good)
                    }
                }
                5, 6 -> {
                    drawPlateInputHandler.post {
                        listener.onNetworkQuality(AudioQuality.Bad)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * True only while the RTC client reports being joined. queryUser, changeClientRole and the
     * member-joined handlers use it to avoid joining twice.
     */
    override fun isConnected() = rtcClient.isJoined()

    /**
     * The order matters. Audience members get the playout-delay setting, packet handlers are
     * registered before the transport starts receiving RTM messages, and all listeners are in
     * place before the RTM join so that events from the join are delivered. The RTM join starts
     * only after the heartbeat and the audio thread have started.
     */
    override fun open() {
        if (!isBroadcaster) {
            applyMinPlayoutDelay()
        }
        YxFudao.clientLogApi?.logOpen(roomInfo.sessionId.toString())
        // 收集自己画到白板上的操作数据
        collectBoardOpsTask.start()

        packetDispatcher.registerHandlers(classTransport.getProcessors())
        phoneStateReceiver.register(classContext.context)
        rtmClient.addMessageListener(classTransport)
        rtmClient.addMemberChangeListener(onRtmChannelMemberChangeListener)
        rtmClient.addConnectionStateListener(onRtmConnectionStateChangeListener)
        rtcClient.addChannelListener(onRtcChannelListener)
        rtcClient.addMediaListener(onRtcMediaListener)
        rtcClient.addAudioQualityListener(onAudioQualityListener)
        rtcClient.addNetworkQualityListener(onNetworkQualityListener)
        if (isBroadcaster) {
            rtcClient.addQosListener(qosListener)
        }
        // The heartbeat callbacks forward each tick, exit with 1017 on timeout and exit with 1016
        // on error.
        HeartBeatManager.start(roomInfo.sessionId, {
            drawPlateInputHandler.post {
                listener.onHeartBeat(it)
            }
        }, {
            exitClassRoom(1017)
            drawPlateInputHandler.post { listener.onHeartBeatTimeout() }
        }, {
            exitClassRoom(1016)
            drawPlateInputHandler.post { listener.onError(it) }
        }, disposables)
        audioMessageThread.start()
        rtmClient.joinChannel(roomInfo.sessionIdLabel, object : YxRTM.JoinRtmChannelCallBack {
            override fun onFailure(errorCode: Int, errorMsg: String) {
                drawPlateInputHandler.post {
                    YxFudao.clientLogApi?.logRtmError(-1)
                    exitClassRoom(1013)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, errorCode))
                }
            }

            // Broadcasters other than planners and consultants announce themselves.
            // queryUser(false) then decides whether to join RTC. The crash handler is installed on
            // drawPlateInputHandler's thread, not on the RTM callback thread.
            override fun onSuccess() {
                if (isBroadcaster && config.userInfo.role != OnlineRole.PLANNER && config.userInfo.role != OnlineRole.CONSULTANT) {
                    classTransport.sendRoomJoined(config.userInfo.userName)
                }
                queryUser(false)
                drawPlateInputHandler.post {
                    setupCrashHandler()
                }
            }
        })
    }

    /**
     * The caller must call this to end the session even after an error exit. exitClassRoom runs
     * only while the heartbeat is running. RTM listeners are removed only inside exitClassRoom,
     * never here directly. releaseResources restores the exception handler on the calling thread,
     * and removeCallbacksAndMessages(null) drops every pending timeout and dropped-member timer.
     */
    override fun close(reason: Int) {
        YxFudao.clientLogApi?.logClose(reason)
        phoneStateReceiver.unregister(classContext.context)
        exitClassRoom(reason)
        PaletteBitmapPool.clear()
        PDFStore.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PdfRender.getInstance().release()
        }
        classContext.executor.shutdown()
        packetDispatcher.unregisterHandlers(classTransport.getProcessors().keys)
        collectBoardOpsTask.stop()
        releaseResources()
        audioMessageThread.quit()
        rtcClient.clearChannelListeners()
        rtcClient.clearMediaListeners()
        rtcClient.clearAudioQualityListeners()
        rtcClient.clearNetworkQualityListeners()
        rtcClient.clearQosListeners()
        drawPlateInputHandler.removeCallbacksAndMessages(null)
        YxFudao.config.appInfoProvider.setSessionId("")
    }

    /**
     * Leaves the RTM channel in every case. It logs out of RTM only for non-host rooms or
     * software-check lessons; otherwise the RTM login stays active.
     */
    private fun removeRtmListeners() {
        rtmClient.removeMessageListener(classTransport)
        rtmClient.removeMemberChangeListener(onRtmChannelMemberChangeListener)
        rtmClient.removeConnectionStateListener(onRtmConnectionStateChangeListener)
        rtmClient.leaveChannel()
        if (!isHostRoom || roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code) {
            rtmClient.logout()
        }
    }

    /**
     * Runs only the network teardown. close() is still needed to release resources.
     */
    override fun leaveRoom() {
        exitClassRoom(1001)
    }

    /**
     * When RTC is not joined, joinRtcSilently only starts an asynchronous join. The role is set
     * right away and setClientRole's return value goes back to the caller, with 1 for broadcaster
     * and 2 for audience.
     */
    override fun changeClientRole(role: ClientRole): Int {
        if (!isConnected()) {
            joinRtcSilently()
        }
        YxFudao.clientLogApi?.logSetClientRole(if (role == ClientRole.BROADCASTER) "broadcaster" else "audience")
        return when (role) {
            ClientRole.BROADCASTER -> rtcClient.setClientRole(1)
            ClientRole.AUDIENCE -> rtcClient.setClientRole(2)
        }
    }

    override fun uploadBoardOps() {
        collectBoardOpsTask.upload()
    }

    /**
     * On success the server call to open the mic goes through RetryHelper, and the transport is
     * told in both cases. sessionId must parse as an Int. downMicSuccessfully below follows the
     * same pattern with closeMic.
     */
    override fun upMicSuccessfully(success: Boolean, userName: String, sessionId: String) {
        if (success) {
            RetryHelper.process(roomService.openMic(MicOperateResp(sessionId.toInt())),
                    disposables,
                    UpMicSuccessfully())
            classTransport.upMic(success, userName, sessionId)
        } else {
            classTransport.upMic(success, userName, sessionId)
        }
    }

    override fun downMicSuccessfully(success: Boolean, userName: String, sessionId: String) {
        if (success) {
            RetryHelper.process(roomService.closeMic(MicOperateResp(sessionId.toInt())),
                    disposables,
                    DownMicSuccessfully())
            classTransport.downMic(success, userName, sessionId)
        } else {
            classTransport.downMic(success, userName, sessionId)
        }
    }

    override fun sendCommand(userName: String, command: Int, from: String) {
        classTransport.sendCommand(userName, command, from)
    }

    /**
     * Only a call made while the heartbeat is running does any teardown, so the many error and
     * timeout paths that reach this method pass through the same gate. The heartbeat is stopped
     * with the reason first, then the server is told, then RTC is left with OS audio closed, and
     * finally RTM listeners are removed.
     */
    private fun exitClassRoom(reason: Int) {
        if (HeartBeatManager.isRunning()) {
            HeartBeatManager.stop(reason)
            leaveRoomApi(reason)
            closeRtc(true)
            removeRtmListeners()
        }
    }

    private fun applyMinPlayoutDelay() {
        // Applied only to non-broadcasters, from open().
        rtcClient.setParameters("""{"rtc.min_playout_delay":50}""")
    }

    /**
     * The request is made on the io scheduler and the callback runs on the main thread. A code of
     * 0 with data stores the token in roomInfo, so later joins use it, and renews it on the
     * client. A code of 0 without data gives (false, 9999), and any other code gives (false,
     * code). Only the Boolean reaches callback.onResult, and stream errors go to onFailure.
     */
    override fun updateRtcToken(callback: ClassSession.UpdateTokenCallback) {
        roomService.rtcToken(RtcTokenReq(roomInfo.lessonToken, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .map { result ->
                    RtApiUmengEvent.reportErrorCode("rt_api_room_rtc_token", result.code)
                    if (result.code == 0) {
                        if (result.data != null) {
                            val rtcToken = result.data!!.rtcToken
                            roomInfo.rtcToken = rtcToken
                            rtcClient.renewToken(rtcToken)
                            Pair(true, 0)
                        } else {
                            Pair(false, 9999)
                        }
                    } else {
                        Pair(false, result.code)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback.onResult(it.first)
                }, { error ->
                    callback.onFailure(error)
                })
                .addTo(disposables)
    }

    override fun onTrimMemory(level: Int) {
        PaletteBitmapPool.trimMemory(level)
    }

    /**
     * A manual sync passes isReconnected = false, while the reconnect path passes true.
     */
    override fun syncBoard() {
        updateTransportState(false)
    }

    override fun flushTransport() {
        classTransport.flush()
    }

    override fun playAudio(loopCount: Int, filePath: String) {
        rtcClient.playAudio(loopCount, filePath)
    }

    private fun updateTransportState(isReconnected: Boolean) {
        classTransport.syncBoard(classCache.getServerLastOpsId(), isReconnected = isReconnected)
    }

    /**
     * Fire-and-forget with errors ignored. It is not added to disposables, so the
     * disposables.clear() that close() runs right after the exit does not cancel it.
     */
    private fun leaveRoomApi(reason: Int) {
        roomService.leaveRoom(LeaveRoomReq(reason, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe({

                }, {

                })
    }

    /**
     * Does nothing if RTC is already joined. Otherwise it matches the RTM member list against the
     * student and teacher user names. Planner and consultant broadcasters join when either one is
     * present. Other broadcasters join when both are present, or when they find their own RTM
     * account while businessMcStatus is 1. Audience members act only on the initial query: they
     * join when both are present and report which side is in. A failed lookup exits with 1013.
     */
    private fun queryUser(isMemberJoined: Boolean) {
        if (YxFudao.debugMode) {
            Log.i("fudao-sdk", "queryUser")
        }
        if (isConnected()) {
            return
        }
        rtmClient.getChannelMembers({ memberList ->
            if (memberList != null) {
                val studentId = roomInfo.studentUsername2
                val teacherId = roomInfo.teacherUsername2
                if (isBroadcaster) {

                    if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
                        // A planner or consultant needs only one of the two present to join. In a
                        // software-check lesson, the student's presence alone fires the
                        // room-joined event.
                        if ((memberList.contains(studentId) || memberList.contains(teacherId)) && !isConnected()) {
                            joinRtc(isMemberJoined)
                        }
                        if (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && memberList.contains(studentId)) {
                            drawPlateInputHandler.post {
                                if (isMemberJoined) {
                                    listener.onRoomJoined()
                                } else {
                                    listener.onRoomAlreadyJoined()
                                }
                            }
                        }
                    } else {
                        if (memberList.contains(studentId) && memberList.contains(teacherId)) {
                            if (!isConnected()) {
                                joinRtc(isMemberJoined)
                            }
                            drawPlateInputHandler.post {
                                if (isMemberJoined) {
                                    listener.onRoomJoined()
                                } else {
                                    listener.onRoomAlreadyJoined()
                                }
                            }
                        }
                        // 判断RTM的成员中是否有自己
                        if (isSelfInList(memberList)
                                && roomInfo.businessMcStatus == 1
                                && !isConnected()) {
                            joinRtc(isMemberJoined)
                        }
                    }
                } else {
                    // Every call in this class passes false, so audience members always reach the
                    // join-state report below.
                    if (!isMemberJoined) {
                        if (memberList.contains(studentId) && memberList.contains(teacherId)) {
                            joinRtc(isMemberJoined)
                            drawPlateInputHandler.post {
                                listener.onBroadcasterJoinState(BroadcasterJoinState.ALL_ALREADY_IN)
                            }
                        } else if (memberList.contains(studentId)) {
                            drawPlateInputHandler.post {
                                listener.onBroadcasterJoinState(BroadcasterJoinState.STUDENT_ALREADY_IN)
                            }
                        } else if (memberList.contains(teacherId)) {
                            drawPlateInputHandler.post {
                                listener.onBroadcasterJoinState(BroadcasterJoinState.TEACHER_ALREADY_IN)
                            }
                        } else {
                            drawPlateInputHandler.post {
                                listener.onBroadcasterJoinState(BroadcasterJoinState.ALL_NOT_IN)
                            }
                        }
                    }
                }
            }
        }, {
            drawPlateInputHandler.post {

                YxFudao.clientLogApi?.logRtmError(-2)
                exitClassRoom(1013)
                listener.onError(ClassRoomError(ClassRoomErrorCode.GET_RTM_MEMBER_ERROR, it?.errorCode
                        ?: 0))
            }

        })
    }

    /**
     * Joins with the current token, uid and clientRole. On success only broadcasters go further:
     * they notify the listener with isMemberJoined, report the join to the server, start QoS and
     * send the join-RTC command. On failure the room is exited with 1014 and the negated code is
     * reported, so code 5 becomes -5.
     */
    private fun joinRtc(isMemberJoined: Boolean) {
        rtcClient.joinChannel(roomInfo.sessionIdString, roomInfo.rtcToken,
                roomInfo.uid, clientRole, object : YxRTC.JoinRtcCallback {
            override fun onSuccess() {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcSuccess")
                }
                if (isBroadcaster) {
                    drawPlateInputHandler.post {
                        listener.onRtcJoinSuccess(isMemberJoined)
                    }
                    postJoinRtcSuccess()
                    qosListener.start()
                    if (isBroadcaster) {
                        sendJoinRtcCmd(roomInfo.uid)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcFailure")
                }
                drawPlateInputHandler.post {
                    YxFudao.clientLogApi?.logRtcError(-1)
                    exitClassRoom(1014)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -code))
                }
                YxFudao.clientLogApi?.logJoinRtcFailure(code, msg)
            }
        })
    }

    /**
     * Shared by every sendJoinRtcCmd chain, and reset to 0 only when an ack arrives.
     */
    private var retryCount = 0

    /**
     * Each attempt increments the counter before sending. The first call makes it 1, and failures
     * at 1, 2 and 3 each retry after 3000 ms. The fourth failure sees 4 > 3, stops retrying and
     * reports CLASS_ROOM_BAD_NET 6.
     */
    private fun sendJoinRtcCmd(uid: Int) {
        retryCount++
        classTransport.sendJoinRtc(uid, {
            YxFudao.clientLogApi?.logJoinRtcCmdAck()
            retryCount = 0
        }, { code ->
            YxFudao.clientLogApi?.logJoinRtcCmdFailed(code)
            if (retryCount > 3) {
                drawPlateInputHandler.post {
                    listener.onError(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 6))
                }
            } else {
                drawPlateInputHandler.postDelayed({
                    sendJoinRtcCmd(uid)
                }, 3000)
            }
        })
    }


    /**
     * Same callbacks as joinRtc with isMemberJoined fixed to false, plus a trailing false argument
     * to joinChannel. It returns 0 before the join finishes, whatever the outcome.
     */
    private fun joinRtcSilently(): Int {
        rtcClient.joinChannel(roomInfo.sessionIdString, roomInfo.rtcToken,
                roomInfo.uid, clientRole, object : YxRTC.JoinRtcCallback {
            override fun onSuccess() {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcSuccess")
                }
                if (isBroadcaster) {
                    drawPlateInputHandler.post {
                        listener.onRtcJoinSuccess(false)
                    }
                    postJoinRtcSuccess()
                    qosListener.start()
                    if (isBroadcaster) {
                        sendJoinRtcCmd(roomInfo.uid)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                if (YxFudao.debugMode) {
                    Log.i("fudao-sdk", "ClassSessionImpl joinRtcFailure")
                }
                drawPlateInputHandler.post {
                    YxFudao.clientLogApi?.logRtcError(-1)
                    exitClassRoom(1014)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -code))
                }
                YxFudao.clientLogApi?.logJoinRtcFailure(code, msg)
            }
        }, false)
        return 0
    }

    /**
     * Logs the join and tells the server. The response is ignored.
     */
    fun postJoinRtcSuccess() {
        YxFudao.clientLogApi?.logJoinRtcSuccess()
        roomService.joinRtcRoom(JoinRtcReq(roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe {

                }
                .addTo(disposables)
    }

    /**
     * Replaces the uncaught-exception handler of the thread this runs on. On a crash it reports
     * ProgramCrash, notifies the whiteboard and logs, then waits 500 ms before handing a wrapped
     * ClassroomException to the captured default. The context must be an Activity for the
     * keep-screen-on flag, or the cast throws.
     */
    private fun setupCrashHandler() {
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
            stateReport.reportState(ClientState.ProgramCrash)
            whiteboard.onProgramCrash()
            YxFudao.clientLogApi?.logCrash(e.toString())
            Thread.sleep(500)
            defaultExceptionHandler!!.uncaughtException(thread, ClassroomException(cause = e))
        }
        (classContext.context as Activity).window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        acquireWifiLock()
    }

    /**
     * Puts back the handler captured in init, releases the Wi-Fi lock and clears both composites,
     * which disposes every subscription added to them.
     */
    private fun releaseResources() {
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler = defaultExceptionHandler
        releaseWifiLock()
        disposables.clear()
        transportDisposables.clear()
    }

    /**
     * The lock is reference-counted, so each acquire needs a matching release. Here one acquire
     * happens per successful RTM join, and releaseWifiLock releases it once. Any exception drops
     * the lock so that a later call starts over.
     */
    private fun acquireWifiLock() {
        try {
            if (wifiLock == null) {
                val wm = classContext.context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = wm.createWifiLock("classroom wifi lock")
                wifiLock!!.setReferenceCounted(true)
            }
            wifiLock!!.acquire()
        } catch (ignore: Exception) {
            wifiLock = null
        }

    }

    /**
     * Release errors are swallowed, and the field is cleared in finally, so a second call does
     * nothing.
     */
    private fun releaseWifiLock() {
        if (wifiLock != null) {
            try {
                wifiLock!!.release()
            } catch (ignore: Exception) {
            } finally {
                wifiLock = null
            }
        }
    }

    /**
     * Reports the given state first, then checks the RTM members again. If both the student and
     * the teacher are present, it joins RTC on the member-joined path and reports ALL_JOINED. A
     * failed lookup is ignored.
     */
    private fun onBroadcasterJoined(broadcasterJoinState: BroadcasterJoinState) {
        drawPlateInputHandler.post {
            listener.onBroadcasterJoinState(broadcasterJoinState)
        }
        rtmClient.getChannelMembers({ memberList ->
            if (memberList != null) {
                val studentId = roomInfo.studentUsername2
                val teacherId = roomInfo.teacherUsername2
                if (memberList.contains(studentId) && memberList.contains(teacherId)) {
                    if (!isConnected()) {
                        joinRtc(true)
                    }
                    drawPlateInputHandler.post {
                        listener.onBroadcasterJoinState(BroadcasterJoinState.ALL_JOINED)
                    }
                }
            }
        }, {

        })
    }

    /**
     * Returns the same lookup stream used internally, whose map step caches the role in both maps
     * once it succeeds.
     */
    override fun queryUserRole(uid: Int) = getUserRoleByRtcUid(uid)

    override fun currentRtcMembers() = rtcMembers

    override fun allMemberRoles() = memberRoles

    /**
     * Decides whether RTC offline events go to onUserOffline (0) or to dispatchOffline (1).
     */
    override fun updateBusinessMcStatus(status: Int) {
        roomInfo.businessMcStatus = status
    }

    /**
     * Used while businessMcStatus is 0. A QUIT by a teacher or student, or by a consultant or
     * planner when this user is the student in a software-check lesson, counts as a leave and is
     * removed from the cache. A DROPPED event gets the same role filter but only a bad-net report.
     * It then arms a 60-second RtcMemberDroppedRunnable for the uid whatever the role. Uncached
     * uids are looked up first, and the lookup caches them before the handler removes them.
     */
    private fun onUserOffline(uid: Int, reason: Int) {
        if (reason == USER_OFFLINE_QUIT.code) {
            val member = rtcMembers[uid]
            if (member != null) {
                if (member.role == "teacher" || member.role == "student") {
                    onMemberLeft(uid, member)
                    rtcMembers.remove(uid)
                } else if (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT) {
                    if (member.role == "consultant" || member.role == "planner") {
                        onMemberLeft(uid, member)
                        rtcMembers.remove(uid)
                    }
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher" || it.data!!.role == "student") {
                            onMemberLeft(uid, RtcMemberInfo(uid, it.data!!.role))
                            rtcMembers.remove(uid)
                        } else if (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT) {
                            if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                                onMemberLeft(uid, RtcMemberInfo(uid, it.data!!.role))
                                rtcMembers.remove(uid)
                            }
                        }
                    }
                }.addTo(disposables)
            }
        } else if (reason == USER_OFFLINE_DROPPED.code) {
            val member = rtcMembers[uid]
            if (member != null) {
                if (member.role == "teacher" || member.role == "student") {
                    onMemberBadNet(uid, member)
                } else if (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT) {
                    if (member.role == "consultant" || member.role == "planner") {
                        onMemberBadNet(uid, member)
                    }
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher" || it.data!!.role == "student") {
                            onMemberBadNet(uid, RtcMemberInfo(uid, it.data!!.role))
                        } else if (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT) {
                            if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                                onMemberBadNet(uid, RtcMemberInfo(uid, it.data!!.role))
                            }
                        }
                    }
                }.addTo(disposables)

            }
            // Armed at once, while the role lookup above may still be running. If the member
            // rejoins within 60000 ms, onUserJoined cancels it.
            val droppedRunnable = RtcMemberDroppedRunnable()
            droppedRunnable.uid = uid
            droppedRunnables[uid] = droppedRunnable
            drawPlateInputHandler.postDelayed(droppedRunnable, 60000)
        }
    }

    /**
     * Used while businessMcStatus is 1, and routed by the user's own role. Students and teachers
     * also close RTC when a peer becomes audience and the counterpart is no longer cached. Roles
     * not listed here ignore the event.
     */
    private fun dispatchOffline(uid: Int, reason: Int) {
        if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
            onPlannerOffline(uid, reason)
        } else if (config.userInfo.role == OnlineRole.STUDENT) {
            onTeacherOffline(uid, reason)
            if (reason == USER_OFFLINE_BECOME_AUDIENCE.code && !hasTeacher()) {
                closeRtc(false)
            }
        } else if (config.userInfo.role == OnlineRole.TEACHER) {
            onStudentOffline(uid, reason)
            if (reason == USER_OFFLINE_BECOME_AUDIENCE.code && !hasStudent()) {
                closeRtc(false)
            }
        } else if (config.userInfo.role == OnlineRole.PARENT) {
            onTeacherOrStudentOffline(uid, reason)
        }
    }

    /**
     * Acts only on QUIT. A teacher quitting closes RTC when no student is cached, a student
     * quitting closes it when no teacher is cached, and in both cases the entry is removed. Other
     * roles and dropped members are ignored.
     */
    private fun onPlannerOffline(uid: Int, reason: Int) {
        if (reason == USER_OFFLINE_QUIT.code) {
            val member = rtcMembers[uid]
            if (member != null) {
                if (member.role == "teacher") {
                    if (!hasStudent()) {
                        closeRtc(false)
                    }
                    rtcMembers.remove(uid)
                } else if (member.role == "student") {
                    if (!hasTeacher()) {
                        closeRtc(false)
                    }
                    rtcMembers.remove(uid)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher") {
                            if (!hasStudent()) {
                                closeRtc(false)
                            }
                            rtcMembers.remove(uid)
                        } else if (it.data!!.role == "student") {
                            if (!hasTeacher()) {
                                closeRtc(false)
                            }
                            rtcMembers.remove(uid)
                        }
                    }
                }.addTo(disposables)
            }

        }
    }

    /**
     * True if any cached member has the role "student". The two functions below check "teacher"
     * and "consultant" or "planner" in the same way.
     */
    private fun hasStudent(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            for ((_, member) in rtcMembers) {
                if (member.role == "student") {
                    return true
                }
            }
        }
        return false
    }

    private fun hasTeacher(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            for ((_, member) in rtcMembers) {
                if (member.role == "teacher") {
                    return true
                }
            }
        }
        return false
    }

    private fun hasConsultantOrPlanner(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            for ((_, member) in rtcMembers) {
                if (member.role == "consultant" || member.role == "planner") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Used by a teacher. A student who quits closes RTC unless a consultant or planner is still
     * cached, and is then reported and removed. A dropped student is kept in the cache, reported
     * as bad net, and given a 60-second timer. A consultant or planner going offline for any
     * reason closes RTC when no student is cached. An uncached uid goes through the same branches
     * after a server lookup.
     */
    private fun onStudentOffline(uid: Int, reason: Int) {
        val member = rtcMembers[uid]
        if (member != null) {
            if (member.role == "student") {
                if (reason == USER_OFFLINE_QUIT.code) { // 这个人已经成功退出了
                    if (!hasConsultantOrPlanner()) {
                        closeRtc(false)
                    }
                    drawPlateInputHandler.post {
                        listener.onBroadcasterLeft("")
                    }
                    rtcMembers.remove(uid)
                } else if (reason == USER_OFFLINE_DROPPED.code) { // 这个人可能开着门，但是我们没收到数据
                    onMemberBadNet(uid, member)
                    val droppedRunnable = RtcMemberDroppedRunnable()
                    droppedRunnable.uid = uid
                    droppedRunnables[uid] = droppedRunnable
                    drawPlateInputHandler.postDelayed(droppedRunnable, 60000)
                }
            } else if (member.role == "consultant" || member.role == "planner") {
                if (!hasStudent()) {
                    closeRtc(false)
                }
                rtcMembers.remove(uid)
            }
        } else {
            getUserRoleByRtcUid(uid).subscribe {
                if (it.code == 0 && it.data != null) {
                    if (it.data!!.role == "student") {
                        if (reason == USER_OFFLINE_QUIT.code) { // 这个人已经成功退出了
                            if (!hasConsultantOrPlanner()) {
                                closeRtc(false)
                            }
                            drawPlateInputHandler.post {
                                listener.onBroadcasterLeft("")
                            }
                            rtcMembers.remove(uid)
                        } else if (reason == USER_OFFLINE_DROPPED.code) { // 这个人可能开着门，但是我们没收到数据
                            onMemberBadNet(uid, RtcMemberInfo(uid, it.data!!.role))
                            val droppedRunnable = RtcMemberDroppedRunnable()
                            droppedRunnable.uid = uid
                            droppedRunnables[uid] = droppedRunnable
                            drawPlateInputHandler.postDelayed(droppedRunnable, 60000)
                        }
                    } else if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                        if (!hasStudent()) {
                            closeRtc(false)
                        }
                        rtcMembers.remove(uid)
                    }
                }
            }.addTo(disposables)
        }
    }

    /**
     * Mirror of onStudentOffline for a student user, with the teacher as the counterpart.
     */
    private fun onTeacherOffline(uid: Int, reason: Int) {
        val member = rtcMembers[uid]
        if (member != null) {
            if (member.role == "teacher") {
                if (reason == USER_OFFLINE_QUIT.code) { // 这个人已经成功退出了
                    if (!hasConsultantOrPlanner()) {
                        closeRtc(false)
                    }
                    drawPlateInputHandler.post {
                        listener.onBroadcasterLeft("")
                    }
                    rtcMembers.remove(uid)
                } else if (reason == USER_OFFLINE_DROPPED.code) { // 这个人可能开着门，但是我们没收到数据
                    onMemberBadNet(uid, member)
                    val droppedRunnable = RtcMemberDroppedRunnable()
                    droppedRunnable.uid = uid
                    droppedRunnables[uid] = droppedRunnable
                    drawPlateInputHandler.postDelayed(droppedRunnable, 60000)
                }
            } else if (member.role == "consultant" || member.role == "planner") {
                if (!hasTeacher()) {
                    closeRtc(false)
                }
                rtcMembers.remove(uid)
            }
        } else {
            getUserRoleByRtcUid(uid).subscribe {
                if (it.code == 0 && it.data != null) {
                    if (it.data!!.role == "teacher") {
                        if (reason == USER_OFFLINE_QUIT.code) { // 这个人已经成功退出了
                            if (!hasConsultantOrPlanner()) {
                                closeRtc(false)
                            }
                            drawPlateInputHandler.post {
                                listener.onBroadcasterLeft("")
                            }
                            rtcMembers.remove(uid)
                        } else if (reason == USER_OFFLINE_DROPPED.code) { // 这个人可能开着门，但是我们没收到数据
                            onMemberBadNet(uid, RtcMemberInfo(uid, it.data!!.role))
                            val droppedRunnable = RtcMemberDroppedRunnable()
                            droppedRunnable.uid = uid
                            droppedRunnables[uid] = droppedRunnable
                            drawPlateInputHandler.postDelayed(droppedRunnable, 60000)
                        }
                    } else if (it.data!!.role == "consultant" || it.data!!.role == "planner") {
                        if (!hasTeacher()) {
                            closeRtc(false)
                        }
                        rtcMembers.remove(uid)
                    }
                }
            }.addTo(disposables)
        }
    }

    /**
     * Used by a parent, and only for QUIT or DROPPED. For example, with teacher, student and
     * planner cached, a teacher leaving keeps RTC open; with only teacher and student cached,
     * hasConsultantOrPlanner is false, so RTC closes. The departed member stays in rtcMembers.
     */
    private fun onTeacherOrStudentOffline(uid: Int, reason: Int) {
        if (reason == USER_OFFLINE_QUIT.code || reason == USER_OFFLINE_DROPPED.code) {
            val member = rtcMembers[uid]
            if (member != null) {
                if (member.role == "teacher") {
                    if (!hasStudent() || !hasConsultantOrPlanner()) {
                        closeRtc(false)
                    }
                } else if (member.role == "student") {
                    if (!hasTeacher() || !hasConsultantOrPlanner()) {
                        closeRtc(false)
                    }
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher") {
                            if (!hasStudent() || !hasConsultantOrPlanner()) {
                                closeRtc(false)
                            }
                        } else if (it.data!!.role == "student") {
                            if (!hasTeacher() || !hasConsultantOrPlanner()) {
                                closeRtc(false)
                            }
                        }
                    }
                }.addTo(disposables)
            }
        }
    }

    /**
     * Queries by lesson id, session id and RTC uid. The request runs on the io scheduler and the
     * result comes back on the main thread. The map caches a successful role in both maps and
     * passes the result through unchanged, so callers still check code and data themselves.
     */
    private fun getUserRoleByRtcUid(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        return roomService.getUserInfoByRtc(UserRoleInfoReq(roomInfo.lessonId2, roomInfo.sessionId, uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // 缓存查到的成员角色
                    if (it.code == 0) {
                        if (it.data != null) {
                            rtcMembers[uid] = RtcMemberInfo(uid, it.data!!.role)
                            memberRoles[uid] = RtcMemberInfo(uid, it.data!!.role)
                        }
                    }
                    it
                }
    }

    /**
     * A broadcaster closes RTC and reports that the broadcaster left. An audience member closes
     * RTC only when exactly two members are cached, a count that still includes the member who
     * timed out.
     */
    private fun onMemberDroppedTimeout(uid: Int, member: RtcMemberInfo) {
        if (isBroadcaster) {
            closeRtc(false)
            drawPlateInputHandler.post {
                listener.onBroadcasterLeft("")
            }
        } else if (rtcMembers.size == 2) {
            closeRtc(false)
        }
    }

    /**
     * A broadcaster gets a remote bad-net error with code 3. An audience member with exactly two
     * cached members gets TEACHER_BAD or STUDENT_BAD by role. Any other count, such as 1 or 3,
     * reports ALL_BAD.
     */
    private fun onMemberBadNet(uid: Int, member: RtcMemberInfo) {
        if (isBroadcaster) {
            YxFudao.clientLogApi?.logMemberBadNet()
            drawPlateInputHandler.post {
                listener.onRemoteBadNet(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 3))
            }
        } else if (rtcMembers.size == 2) {
            if (member.role == "teacher") {
                drawPlateInputHandler.post {
                    listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.TEACHER_BAD)
                }
            } else if (member.role == "student") {
                drawPlateInputHandler.post {
                    listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.STUDENT_BAD)
                }
            }
        } else {
            drawPlateInputHandler.post {
                listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.ALL_BAD)
            }
        }
    }

    /**
     * Same rules as onMemberDroppedTimeout. Callers remove the member only after this returns, so
     * the size == 2 check counts the one who left.
     */
    private fun onMemberLeft(uid: Int, member: RtcMemberInfo) {
        if (isBroadcaster) {
            closeRtc(false)
            drawPlateInputHandler.post {
                listener.onBroadcasterLeft("")
            }
        } else if (rtcMembers.size == 2) {
            closeRtc(false)
        }
    }

    /**
     * True when any RTM member equals this user's rtmAccount from roomInfo.
     */
    private fun isSelfInList(memberList: List<String>): Boolean {
        memberList.forEach {
            if (isSelfUser(it)) {
                return true
            }
        }
        return false
    }

    private fun isSelfUser(account: String): Boolean {
        return roomInfo.rtmAccount == account
    }

    /**
     * These three mic notifications pass straight to the transport.
     */
    override fun notifyMicRequest(userName: String, from: String, sessionId: String) {
        classTransport.notifyMicRequest(userName, from, sessionId)
    }

    override fun notifyMicAccepted(userName: String, from: String, sessionId: String) {
        classTransport.notifyMicAccepted(userName, from, sessionId)
    }

    override fun notifyMicRejected(userName: String, from: String, sessionId: String) {
        classTransport.notifyMicRejected(userName, from, sessionId)
    }

    // 掉线成员超时未回来时按离开处理
    inner class RtcMemberDroppedRunnable : Runnable {
        /**
         * The value -1 means not yet assigned, and run() then does nothing. Callers set the uid
         * right after construction.
         */
        var uid: Int = -1
        /**
         * Runs on drawPlateInputHandler 60 seconds after a drop unless it was cancelled. A cached
         * teacher or student, or a consultant or planner when this user is the student in a
         * software-check lesson, is treated as timed out and removed. An uncached uid is looked
         * up, and only the teacher and student roles are acted on.
         */
        override fun run() {
            if (uid == -1) {
                return
            }
            val member = rtcMembers[uid]
            if (member != null) {
                if (member.role == "teacher" || member.role == "student" ||
                        (roomInfo.lessonType2 == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                                && (member.role == "consultant" || member.role == "planner"))) {
                    onMemberDroppedTimeout(uid, member)
                    rtcMembers.remove(uid)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher" || it.data!!.role == "student") {
                            onMemberDroppedTimeout(uid, RtcMemberInfo(uid, it.data!!.role))
                            rtcMembers.remove(uid)
                        }
                    }
                }.addTo(disposables)
            }
        }
    }
}
