/*
 * Runs one live class session by tying an RTM message channel, an RTC audio/video channel, the
 * whiteboard and a server heartbeat into one lifecycle driven by open() and close(). open()
 * registers the handlers, listeners and heartbeat before it asks to join the RTM and RTC channels.
 * Events from both channels are turned into calls on NewUIClassSession.Listener, and those calls
 * are posted through drawPlateHandler. RTC membership is kept in rtcMembers, keyed by RTC uid and
 * filled from a server role lookup; it drives the left, bad-network and join notices. Fatal paths
 * go through leaveRoom(code), and close() releases everything once.
 */
package com.allalix.fudao.v4.newui

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.HandlerThread
import android.view.WindowManager
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudao.glide.pdf.PdfRender
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.ClassroomException
import com.allalix.fudao.v4.ClassroomWarning
import com.allalix.fudao.v4.ClassroomWarningCode
import com.allalix.fudao.v4.HeartBeatManager
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudaoConfig
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.JoinRtcReq
import com.allalix.fudao.v4.api.entity.LeaveRoomReq
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v4.api.entity.MicOperateResp
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RtcTokenReq
import com.allalix.fudao.v4.api.entity.UserRoleInfoReq
import com.allalix.fudao.v4.api.entity.UserRoleInfoResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClassCacheImpl
import com.allalix.fudao.v4.classroom.ClassContext
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.CollectBoardOpsTask
import com.allalix.fudao.v4.classroom.RoomInfo
import com.allalix.fudao.v4.classroom.YxRTCQoSListenerImpl
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.network.YxHttpResult
import io.agora.rtm.ErrorInfo
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Nothing connects until open(). clientRole is mutable because the RTC side can change it during
 * class through onClientRoleChanged, which keeps clientRole, isBroadcaster, the whiteboard dock,
 * stateReport and classTransport in step.
 */
class NewUIClassSessionRtcImpl(
        val rtm: YxRTM,
        val rtc: YxRTC,
        drawPlate: DrawPlate,
        private val config: YxFudaoConfig,
        roomResp: JoinRoomResp,
        private var clientRole: ClientRole,
        private val isTeacher: Boolean,
        internal val listener: NewUIClassSession.Listener)
    : NewUIClassSession {

    /**
     * Starts from the constructor role and is rewritten only in onClientRoleChanged. Many handlers
     * read it when an event arrives, so a role switch changes which notifications later events
     * produce.
     */
    var isBroadcaster: Boolean = clientRole == ClientRole.BROADCASTER
    /**
     * Built from the user's session id and the room's session id. open() attaches it only for a
     * broadcaster, it is started after a successful RTC join, and stopRtcMedia() stops it.
     */
    private val qosListener = YxRTCQoSListenerImpl(config.getUserInfo().getSessionId(), roomResp.sessionId)
    /**
     * Holds the session's Rx subscriptions: heartbeat, board-op task, role lookups, mic calls and
     * token calls. restoreCrashHandlerAndRelease() calls clear(), which disposes them but leaves
     * the container usable.
     */
    private val disposables = CompositeDisposable()
    private val roomService: RoomService by lazy { createService(sClass = RoomService::class.java) }

    override val roomInfo: RoomInfo = RoomInfo.create(roomResp)
    /**
     * Handed to the transport at construction, started only in open() and quit in close(). A
     * Thread can be started once, so calling open() a second time throws from start().
     */
    private val audioMessageThread = HandlerThread("audio-message-thread")
    /**
     * Board cache scoped to this session id; sendClassAck() sends its serverLastOpsId when syncing
     * the board with the other side.
     */
    private val classCache = ClassCacheImpl(roomInfo.sessionId, config.getContext(), config.getClassCacheName())
    internal val drawPlateHandler = NewUIDrawPlateInputHandler(drawPlate)
    private val classContext = ClassContext(drawPlate.context, drawPlateHandler, classCache)
    /**
     * Resolved from rtc on first access only, like audio below.
     */
    override val video: YxRTC.Video by lazy { rtc.getVideo() }

    override val audio: YxRTC.Audio by lazy { rtc.getAudio() }

    /**
     * Shares disposables with the session, so clearing them at close also ends this task's
     * subscriptions. It is started in open(), stopped in close(), and backed up through
     * backupBoardOps().
     */
    private val collectBoardOpsTask = CollectBoardOpsTask(config, isTeacher, roomInfo, disposables)
    private val packetDispatcher = PacketDispatcher()
    /**
     * Read once, on the thread that builds the session and before any override.
     * setupCrashHandler() delegates to it, and restoreCrashHandlerAndRelease() puts it back on
     * whichever thread runs close().
     */
    private val originalExceptionHandler = Thread.currentThread().uncaughtExceptionHandler
    /**
     * Separate container for the transport's subscriptions, cleared together with disposables in
     * restoreCrashHandlerAndRelease().
     */
    private val transportDisposables = CompositeDisposable()
    /**
     * The transport carries RTM traffic for richMedia, whiteboard and stateReport. The first
     * lambda handles a join notice carrying a user name, the second a join-RTC notice carrying an
     * RTM uid and an RTC uid. Both read isBroadcaster and rtcMembers when they run, while the
     * isBroadcaster argument is only the starting value that setBroadcaster() updates later.
     */
    private val classTransport = NewUIClassTransportImpl(
            rtm, roomInfo, transportDisposables, listener,
            packetDispatcher, classContext, collectBoardOpsTask, isBroadcaster, isTeacher, audioMessageThread, { userName: String ->
        YxFudao.isLoginEnabled
        // Only a broadcaster reacts, and only to the room's own student or teacher name; every
        // other name is ignored.
        if (isBroadcaster) {
            if (userName == roomInfo.studentUserName || userName == roomInfo.teacherUserName) {
                // 2 秒内的重复通知忽略
                if (System.currentTimeMillis() - lastJoinTime >= 2000) {
                    lastJoinTime = System.currentTimeMillis()
                    drawPlateHandler.post {
                        listener.onResume()
                    }
                }
            }
        }
    }, { rtmUid: String, uid: Int ->
        YxFudao.clientLogApi?.receivedNotifyJoinRtcCmd(uid)
        // A uid not yet cached starts a server role lookup. The consumers are empty because
        // getUserRoleByRtcUid itself writes the result into rtcMembers and otherMembers.
        if (!rtcMembers.containsKey(uid) || rtcMembers[uid] == null) {
            getUserRoleByRtcUid(uid).subscribe(Consumer { }, Consumer { })
        }
        // Unlike the name-based notice above, this path has no 2-second filter, so every notice
        // resumes a broadcaster.
        if (isBroadcaster) {
            YxFudao.clientLogApi?.log("broadcaster remote joined")
            drawPlateHandler.post {
                listener.onResume()
            }
        }
    }
    )

    /**
     * richMedia, whiteboard and stateReport all send through the same transport. The whiteboard
     * also gets the shared cache, context and handler, and later role changes reach it through
     * setDockActive.
     */
    override val richMedia = NewUIRichMediaImpl(classTransport)
    override val whiteboard = NewUIWhiteboardImpl(drawPlate, classTransport, drawPlateHandler, roomInfo,
            classCache,
            classContext, YxFudao.config, isBroadcaster, listener)

    /**
     * Registered against the activity context in open() and unregistered in close().
     */
    private val phoneStateReceiver = NewUIPhoneStateReceiver(this)
    override val stateReport = NewUIStateReportImpl(classTransport, isBroadcaster)
    /**
     * Keyed by RTC uid. Entries are added only by getUserRoleByRtcUid after a successful lookup,
     * and removed by the offline handlers and by RtcMemberDroppedRunnable.
     */
    private val rtcMembers: MutableMap<Int, RtcMemberInfo> = mutableMapOf() // 课堂里老师和学生视频在线状态

    /**
     * Pending 60-second dropped-member checks by uid. onUserJoined removes the posted runnable
     * when the uid comes back in time, and a later drop of the same uid replaces the map entry.
     */
    private val droppedRunnables = mutableMapOf<Int, Runnable>()
    /**
     * Filled alongside rtcMembers, but nothing in this class removes entries from it, so it keeps
     * every uid whose role was ever resolved.
     */
    private val otherMembers: MutableMap<Int, RtcMemberInfo> = mutableMapOf()

    /**
     * Returns the live map, not a copy, so callers see later updates and can change it.
     */
    override fun getMembers(): MutableMap<Int, RtcMemberInfo> = rtcMembers

    override fun getRemoteMembers(): MutableMap<Int, RtcMemberInfo> = otherMembers
    /**
     * Time in ms of the last accepted name-based join notice. Starting at 0 lets the first notice
     * pass.
     */
    internal var lastJoinTime: Long = 0L
    /**
     * Number of sendJoinRtcCmd attempts since the last success; a success resets it to 0.
     */
    internal var joinRtcCount = 0
    /**
     * Created lazily on the first acquire and reference counted; null means no lock is held.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    private val hasConsultantOrPlanner
        get() = rtcMembers.any { it.value.role == "consultant" || it.value.role == "planner" }

    /**
     * This check and hasTeacherInRtc decide, in onClientRoleChanged, whether a consultant or
     * planner moved to audience also leaves RTC.
     */
    private val hasStudentInRtc
        get() = rtcMembers.any { it.value.role == "student" }

    private val hasTeacherInRtc
        get() = rtcMembers.any { it.value.role == "teacher" }

    /**
     * Added in open() and removed in releaseRtmListeners(), together with the message and
     * connection listeners.
     */
    private val onRtmChannelMemberChangeListener = RtmChannelMemberChangeListener(this)

    /**
     * Asks RTM for the channel's user names and turns them into one listener call. A planner or
     * consultant broadcaster gets onMute only in a software-check lesson with the student present.
     * Any other broadcaster gets onMute when both the student and the teacher are present. A
     * non-broadcaster gets a BroadcasterJoinState telling which of the two are already in. A null
     * list produces nothing.
     */
    internal fun queryUser() {
        YxFudao.isLoginEnabled
        rtm.getMembers({ users: List<String>? ->
            if (users != null) {
                val studentUserName: String = roomInfo.studentUserName
                val teacherUserName: String = roomInfo.teacherUserName
                if (isBroadcaster) {
                    val role: OnlineRole = config.getUserInfo().getRole()
                    if (role == OnlineRole.PLANNER || role == OnlineRole.CONSULTANT) {
                        if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                                && users.contains(studentUserName)) {
                            drawPlateHandler.post { listener.onMute() }
                        }
                    } else {
                        if (users.contains(studentUserName) && users.contains(teacherUserName)) {
                            drawPlateHandler.post { listener.onMute() }
                        }
                    }
                } else {
                    if (users.contains(studentUserName) && users.contains(teacherUserName)) {
                        drawPlateHandler.post { listener.onBroadcasterJoin(NewUIClassSession.BroadcasterJoinState.ALL_ALREADY_IN) }
                    } else if (users.contains(studentUserName)) {
                        drawPlateHandler.post { listener.onBroadcasterJoin(NewUIClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN) }
                    } else if (users.contains(teacherUserName)) {
                        drawPlateHandler.post { listener.onBroadcasterJoin(NewUIClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN) }
                    } else {
                        drawPlateHandler.post { listener.onBroadcasterJoin(NewUIClassSession.BroadcasterJoinState.ALL_NOT_IN) }
                    }
                }
            }
        }, { b: ErrorInfo? ->
            drawPlateHandler.post {
                YxFudao.clientLogApi?.rtmInnerError(-2)
                listener.onMessage(b?.errorCode ?: -1, b?.errorDescription.orEmpty())
            }
            // After a failed query the error is reported and the query is reposted 5 seconds
            // later, until one call succeeds. The retry lives on drawPlateHandler, so close()
            // removing all its callbacks stops it.
            drawPlateHandler.postDelayed({
                // 5 秒后重试
                queryUser()
            }, 5000)
        })
    }

    /**
     * Maps RTM connection states to listener errors and a 60-second give-up timer. CONNECTED
     * cancels reconnectRunnable, and DISCONNECTED schedules it, so staying disconnected for a
     * minute leaves the room with code 1013. ABORTED leaves at once, with 3001 for a remote login
     * and 1013 otherwise.
     */
    private val onRtmConnectionStateChangeListener = object : YxRTM.OnConnectionStateChangeListener {
        // Starts as DISCONNECTED, so the very first CONNECTED is not treated as a reconnect.
        private var lastState = YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED
        override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
            YxFudao.isLoginEnabled
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    drawPlateHandler.post {
                        listener.onJoin()
                        drawPlateHandler.removeCallbacks(reconnectRunnable)
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> {
                    drawPlateHandler.post {
                        YxFudao.clientLogApi?.rtmBadNetwork()
                        listener.onRoomErrorC(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 4))
                        drawPlateHandler.postDelayed(reconnectRunnable, 60000)
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    when (reason) {
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                            drawPlateHandler.post {
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRoom(1013)
                                listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTM_BANNED, reason.code))
                            }
                        }
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                            drawPlateHandler.post {
                                // In this branch the error is raised before leaving, the reverse
                                // of the order in the other two abort branches.
                                listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTM_KICKOUT, reason.code))
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRoom(3001)
                            }
                        }
                        else -> {
                            drawPlateHandler.post {
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRoom(1013)
                                listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                            }
                        }
                    }
                }
                else -> Unit
            }
            // Only a RECONNECTING to CONNECTED change re-syncs the board, one second later and
            // with isReconnect set to true. The first sync is left to connect().
            if (lastState == YxRTM.ConnectionState.CONNECTION_STATE_RECONNECTING && state == YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED) {
                drawPlateHandler.postDelayed({
                    sendClassAck(true)
                }, 1000)
            }
            lastState = state
        }
    }
    /**
     * Receives RTC channel events. A successful join cancels the bad-network timer that
     * onConnectionLost starts, so losing RTC for 60 seconds without rejoining leaves the room with
     * 1014.
     */
    private val onRtcChannelListener = object : YxRTC.OnChannelListener {

        override fun onJoinChannelSuccess(channel: String?) {
            // A broadcaster announces its own uid. joinRtcChannel's onJoinSuccess makes the same
            // call, and both share joinRtcCount.
            if (isBroadcaster) {
                sendJoinRtcCmd(roomInfo.uid)
            }
            drawPlateHandler.post {
                listener.onReset()
            }
            drawPlateHandler.removeCallbacks(badNetRunnable)
        }

        // A token-expiry warning becomes onKick. Renewing the token is done separately through
        // updateToken().
        override fun onTokenPrivilegeWillExpire(userName: String?) {
            YxFudao.isLoginEnabled
            drawPlateHandler.post {
                listener.onKick()
            }
        }

        // Going offline by becoming audience changes no state here. For any other reason,
        // businessMcStatus picks the path: 0 uses handleUserOffline, 1 uses the per-role
        // dispatchOffline, and other values update no membership. Planners and consultants also
        // get onCodeReceived for a quit.
        override fun onUserOffline(uid: Int, reason: Int) {
            if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE.code) {
                val role = config.getUserInfo().getRole()
                if (role == OnlineRole.TEACHER) {
                } else if (role == OnlineRole.STUDENT) {
                } else {
                }
            } else {
                // 正常离开课堂，从各端的成员列表移除
                if (roomInfo.businessMcStatus == 0) {
                    handleUserOffline(uid, reason)
                } else if (roomInfo.businessMcStatus == 1) {
                    dispatchOffline(uid, reason)
                }
                when (config.getUserInfo().getRole()) {
                    OnlineRole.PLANNER,
                    OnlineRole.CONSULTANT -> {
                        drawPlateHandler.post {
                            if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                                listener.onCodeReceived(uid)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }

        // Codes in the first list become video warnings and codes in the second list RTC warnings.
        // 109 raises a token-expired error without leaving. Any other code leaves with 1014 and
        // raises RTC_AUDIO_ERROR.
        override fun onError(code: Int) {
            when (code) {
                8, 16, 1003, 1004, 1501 -> {
                    drawPlateHandler.post {
                        listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_VIDEO_WARNING, code))
                    }
                }
                17, 18, 1005, 1012 -> {
                    drawPlateHandler.post {
                        listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_WARNING, code))
                    }
                }
                109 -> {
                    drawPlateHandler.post {
                        listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTC_TOKEN_EXPIRED, code))
                    }
                }
                else -> {
                    drawPlateHandler.post {
                        YxFudao.clientLogApi?.rtcError(code)
                        leaveRoom(1014)
                        listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTC_AUDIO_ERROR, code))
                    }
                }
            }
        }

        // newRole 1, the value getRoleValue passes for BROADCASTER, makes this client a
        // broadcaster with businessMcStatus 1. Any other value makes it audience with status 0.
        // The new flag reaches whiteboard, stateReport and classTransport before the listener
        // hears onProgress.
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            val role: ClientRole
            if (newRole == 1) {
                roomInfo.businessMcStatus = 1
                role = ClientRole.BROADCASTER
            } else {
                val userRole = config.getUserInfo().getRole()
                // A consultant or planner moved to audience leaves RTC unless rtcMembers currently
                // holds both a student and a teacher.
                if ((userRole == OnlineRole.CONSULTANT || userRole == OnlineRole.PLANNER)
                        && (!hasStudentInRtc || !hasTeacherInRtc)) {
                    rtc.leave(true)
                }
                roomInfo.businessMcStatus = 0
                role = ClientRole.AUDIENCE
            }
            clientRole = role
            isBroadcaster = clientRole == ClientRole.BROADCASTER
            whiteboard.setDockActive(isBroadcaster)
            stateReport.setBroadcaster(isBroadcaster)
            classTransport.setBroadcaster(isBroadcaster)
            drawPlateHandler.post {
                listener.onProgress(oldRole, newRole)
            }
        }

        // Reports the loss and arms badNetRunnable for 60 seconds. Only onJoinChannelSuccess or
        // close() cancels it.
        override fun onConnectionLost() {
            YxFudao.clientLogApi?.rtcConnectionLost()
            drawPlateHandler.post {
                listener.onRoomErrorE(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 1))
            }
            drawPlateHandler.postDelayed(badNetRunnable, 60000)
        }

        // Resolves the role of an unknown uid, cancels its pending dropped check, and for a
        // broadcaster resumes at once. A second later it calls onToggle with whether the uid is
        // teacher or student. If the lookup has not filled rtcMembers by then, onToggle gets
        // false.
        override fun onUserJoined(uid: Int) {
            // 获取新加入成员的角色信息
            if (!rtcMembers.containsKey(uid) || rtcMembers[uid] == null) {
                getUserRoleByRtcUid(uid).subscribe(Consumer { }, Consumer { })
            }
            // Only the posted callback is removed; the entry itself stays in droppedRunnables.
            if (droppedRunnables.containsKey(uid)) {
                droppedRunnables[uid]?.let {
                    drawPlateHandler.removeCallbacks(it)
                }
            }

            if (isBroadcaster) {
                YxFudao.clientLogApi?.log("broadcaster remote joined")
                drawPlateHandler.post {
                    listener.onResume()
                }
            }
            if (isBroadcaster) {
                drawPlateHandler.postDelayed({
                    val isBroadcasterMember = rtcMembers[uid]?.role == "teacher" ||
                            rtcMembers[uid]?.role == "student"
                    listener.onToggle(uid, isBroadcasterMember)
                }, 1000)
            }
        }

        // DISCONNECTED and FAILED both raise RTC_DISCONNECTED_ERROR with the reason code,
        // CONNECTED raises onConnected, and other states are ignored.
        override fun onConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
            YxFudao.isLoginEnabled
            when (state) {
                YxRTC.ConnectionState.CONNECTION_STATE_DISCONNECTED, YxRTC.ConnectionState.CONNECTION_STATE_FAILED -> {
                    drawPlateHandler.post {
                        listener.onRoomErrorC(ClassRoomError(ClassRoomErrorCode.RTC_DISCONNECTED_ERROR, reason.code))
                    }
                }

                YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    drawPlateHandler.post {
                        listener.onConnected()
                    }
                }
                else -> Unit
            }
        }

        override fun onRejoinChannelSuccess(channel: String?) {

        }

        override fun onLeaveChannel() {
        }
    }

    /**
     * Runs 60 seconds after onConnectionLost unless a channel join succeeds first. It leaves the
     * room on the handler thread, then posts the error.
     */
    private val badNetRunnable = Runnable {
        YxFudao.clientLogApi?.rtcBadNetworkOverOneMinute()
        leaveRoom(1014)
        drawPlateHandler.post {
            listener.onRoomErrorH(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 2))
        }
    }

    /**
     * Runs 60 seconds after RTM reports DISCONNECTED unless CONNECTED arrives first; it leaves
     * with 1013 and then raises the error.
     */
    private val reconnectRunnable = Runnable {
        YxFudao.clientLogApi?.rtmBadNetworkOverOneMinute()
        leaveRoom(1013)
        drawPlateHandler.post {
            listener.onRoomErrorE(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 5))
        }
    }

    /**
     * Only the three remote mute and enable events are forwarded, each posted with its flag and
     * uid; the other callbacks do nothing.
     */
    private val onRtcMediaListener = object : YxRTC.OnMediaListener {
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            drawPlateHandler.post {
                listener.onEnabledCodeC(muted, uid)
            }
        }

        override fun onUserEnableVideo(uid: Int, muted: Boolean) {
            drawPlateHandler.post {
                listener.onEnabledCodeB(muted, uid)
            }
        }

        override fun onUserEnableLocalVideo(enabled: Boolean, uid: Int) {
            drawPlateHandler.post {
                listener.onEnabledCode(enabled, uid)
            }
        }

        override fun onFirstLocalVideoFrame() {

        }

        override fun onRemoteVideoStateChanged(uid: Int) {

        }

        override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int) {
        }

        override fun onMicrophoneEnabled(muted: Boolean) {

        }

        override fun onVideoStopped() {

        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int) {
        }

        fun onLocalVideoMuted(muted: Boolean) {

        }

        override fun onFirstLocalAudioFrame() {

        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int) {
        }

        override fun onFirstRemoteAudioFrame() {

        }

    }

    private val onAudioQualityListener = object : YxRTC.OnAudioQualityListener {
        override fun onRemoteAudioLoss(quality: Int) {
            // A reported quality of 0 is passed on as 1 and other values unchanged. Example: 0
            // becomes 1, and 3 stays 3.
            classTransport.setPageIndex(if (quality == 0) 1 else quality)
        }

        fun onRemoteAudioQuality(quality: Int) {

        }

    }
    /**
     * Quality 1 to 4 counts as Good and 5 or 6 as Bad; 0 and any other value send nothing. The
     * remote variant below uses the same split.
     */
    private val onNetworkQualityListener = object : YxRTC.OnNetworkQualityListener {
        override fun onLocalNetworkQuality(quality: Int) {
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateHandler.post {
                        listener.onAudioQuality(NewUIClassSession.AudioQuality.Good, quality)
                    }
                }
                5, 6 -> {
                    drawPlateHandler.post {
                        listener.onAudioQuality(NewUIClassSession.AudioQuality.Bad, quality)
                    }
                }
                else -> {
                }
            }
        }

        // The remote user name is parsed as an integer uid to look up its role in rtcMembers. A
        // uid not yet resolved is reported with the role "unknow". A non-numeric name makes
        // parseInt throw NumberFormatException on the handler thread.
        override fun onRemoteNetworkQuality(quality: Int, userName: String) {
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateHandler.post {
                        listener.onAudioQualityDetail(NewUIClassSession.AudioQuality.Good, quality, userName,
                                rtcMembers[Integer.parseInt(userName)]?.role ?: "unknow")
                    }
                }
                5, 6 -> {
                    drawPlateHandler.post {
                        listener.onAudioQualityDetail(NewUIClassSession.AudioQuality.Bad, quality, userName,
                                rtcMembers[Integer.parseInt(userName)]?.role ?: "unknow")
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Set by the first close(), so later calls return early.
     */
    private var closed = false

    override fun close(code: Int) {
        // Once only: 下课 closes the session and the activity's onDestroy closes it again (a second
        // unregister would throw).
        if (closed) return
        closed = true
        // The receiver is unregistered and the room left while listeners and the heartbeat still
        // exist. Caches, the executor, packet handlers, the board task, Rx subscriptions and the
        // audio thread are released next. Finally all RTC listeners and every pending
        // drawPlateHandler callback, including the retry, bad-network and dropped-member timers,
        // are removed.
        YxFudao.clientLogApi?.classSessionCloseWithReason(code)
        phoneStateReceiver.unregister(classContext.context)
        leaveRoom(code)
        PaletteBitmapPool.clear()
        PDFStore.releaseAll()
        // PdfRender is closed only on API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PdfRender.getInstance().closeAll()
        }
        classContext.executor.shutdown()
        packetDispatcher.unregisterHandlers(classTransport.processors.keys)
        collectBoardOpsTask.stop()
        restoreCrashHandlerAndRelease()
        audioMessageThread.quit()
        rtc.clearChannelListener()
        rtc.clearMediaListener()
        rtc.clearAudioQualityListener()
        rtc.clearNetworkQualityListener()
        rtc.clearQosListener()
        drawPlateHandler.removeCallbacksAndMessages(null)
        YxFudao.config.saveLesson("")
    }

    /**
     * Handlers, receivers and listeners are registered before the heartbeat starts and the joins
     * are requested, so they are in place for the first messages and state changes. leaveRoom()
     * only acts while the heartbeat runs, so it has no effect before this point.
     */
    override fun open() {
        if (!isBroadcaster) {
            // broadcaster 不需要 delay
            setRtcPlayoutDelay()
        }
        // Resetting this shared flag lets leaveRoomApi() reach the server later.
        NewUIClassSession.isEnabled = false
        YxFudao.clientLogApi?.classSessionOpen(roomInfo.sessionId.toString())
        collectBoardOpsTask.start()
        packetDispatcher.registerHandlers(classTransport.processors)
        phoneStateReceiver.register(classContext.context)
        rtm.addOnReceiveMessageListener(classTransport)
        rtm.addOnChannelMemberChangeListener(onRtmChannelMemberChangeListener)
        rtm.addOnConnectionStateChangeListener(onRtmConnectionStateChangeListener)
        rtc.setChannelListener(onRtcChannelListener)
        rtc.setMediaListener(onRtcMediaListener)
        rtc.setAudioQualityListener(onAudioQualityListener)
        rtc.setNetworkQualityListener(onNetworkQualityListener)
        // QoS reporting is attached only if this client is a broadcaster at open time.
        if (isBroadcaster) {
            rtc.setQosListener(qosListener)
        }

        // The first callback forwards each heartbeat response. The second leaves with 1017 and
        // calls onStart. An error leaves with 1016 and raises it.
        HeartBeatManager.startClassHeartBeat(roomInfo.sessionId, { resp: RoomHeartBeatResp ->
            drawPlateHandler.post {
                listener.onHeartBeat(resp)
            }
        }, {
            leaveRoom(1017)
            drawPlateHandler.post {
                listener.onStart()
            }
        }, { error: ClassRoomError ->
            leaveRoom(1016)
            drawPlateHandler.post {
                listener.onRoomErrorG(error)
            }
        }, disposables)
        // Started here, after the transport that received it was built, and quit in close().
        audioMessageThread
            .let {
                it
            }
            .start()
        YxFudao.uploadNetworkState()
        // Both joins are requested one after the other; each callback then decides success
        // handling or leaving on its own code.
        joinRtmChannel()
        joinRtcChannel()
    }

    override fun isConnected(): Boolean {
        return rtc.isJoined()
    }

    override fun backupBoardOps() {
        collectBoardOpsTask.backup()
    }

    /**
     * Sends the first board sync, with isReconnect set to false.
     */
    override fun connect() {
        sendClassAck(false)
    }

    override fun trimMemory(level: Int) {
        PaletteBitmapPool.trimMemory(level)
    }

    /**
     * The public leave uses code 1001, the same default leaveRoom(errorCode) has.
     */
    override fun leaveRoom() {
        leaveRoom(1001)
    }

    override fun sendCommand(userName: String, from: String, sessionId: String) {
        classTransport.sendCommand(userName, from, sessionId)
    }

    override fun sendNotice(userName: String, from: String, sessionId: String) {
        classTransport.sendPeerCommand(userName, from, sessionId)
    }

    override fun sendAction(userName: String, from: String, sessionId: String) {
        classTransport.sendGroupCommand(userName, from, sessionId)
    }

    override fun sendMessage(userName: String, type: Int, from: String) {
        classTransport.sendMessageWithType(userName, type, from)
    }

    /**
     * Logs the requested role and asks RTC to switch, 1 for BROADCASTER and 2 for AUDIENCE,
     * returning the RTC result. The session's own role state changes later, in
     * onClientRoleChanged.
     */
    override fun getRoleValue(role: ClientRole): Int {
        YxFudao.clientLogApi?.changeRole(if (role == ClientRole.BROADCASTER) "broadcaster" else "audience")
        return when (role) {
            ClientRole.BROADCASTER -> {
                rtc.setClientRole(1)
            }
            ClientRole.AUDIENCE -> {
                rtc.setClientRole(2)
            }
        }
    }

    /**
     * On success the server open-mic call goes through RetryHelper, and the state change is sent
     * right away without waiting for it. On failure only the state change is sent. sessionId must
     * be numeric, or toInt() throws.
     */
    override fun setSpeaking(success: Boolean, userName: String, sessionId: String) {
        if (success) {
            RetryHelper.retry(roomService.openMic(MicOperateResp(sessionId.toInt())), disposables, UpMicResult())
            classTransport.sendStateChange(success, userName, sessionId)
        } else {
            classTransport.sendStateChange(success, userName, sessionId)
        }
    }

    /**
     * Same pattern as setSpeaking, using closeMic and sendPeerState.
     */
    override fun setMuted(success: Boolean, userName: String, sessionId: String) {
        if (success) {
            RetryHelper.retry(roomService.closeMic(MicOperateResp(sessionId.toInt())), disposables, DownMicResult())
            classTransport.sendPeerState(success, userName, sessionId)
        } else {
            classTransport.sendPeerState(success, userName, sessionId)
        }
    }

    override fun reportError(quality: Int, filePath: String) {
        rtc.playEffect(quality, filePath)
    }

    /**
     * Returns the same cold lookup used internally; subscribing to it fills rtcMembers and
     * otherMembers as a side effect.
     */
    override fun fetchUserRole(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        return getUserRoleByRtcUid(uid)
    }

    /**
     * Fetches a new RTC token on an IO thread. In map, code 0 with data stores the token in
     * roomInfo and renews it in RTC, giving (true, 0). Code 0 without data gives (false, 9999),
     * and any other code gives (false, code). The callback runs on the main thread, and a thrown
     * error also reports 9999.
     */
    override fun updateToken(callback: NewUIClassSession.UpdateTokenCallback) {
        roomService.rtcToken(RtcTokenReq(roomInfo.lessonToken, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .map {
                    RtApiUmengEvent.report("rt_api_room_rtc_token", it.code)
                    if (it.code == 0) {
                        if (it.data != null) {
                            val rtcToken = it.data!!.rtcToken
                            roomInfo.rtcToken = rtcToken
                            rtc.renewToken(rtcToken)
                            return@map Pair(true, 0)
                        }
                        return@map Pair(false, 9999)
                    }
                    Pair(false, it.code)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.first) {
                        callback.onSuccess()
                    } else {
                        callback.onError(ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR, it.second))
                    }
                }, Consumer { error ->
                    callback.onError(ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR, 9999))
                })
                .addTo(disposables)
    }

    override fun disconnect() {
        classTransport.clear()
    }

    /**
     * Sets businessMcStatus, which picks the offline path in onUserOffline.
     */
    override fun setLayout(status: Int) {
        roomInfo.businessMcStatus = status
    }

    /**
     * 发送当前缓存状态给对端，用于同步课堂状态
     */
    private fun sendClassAck(isReconnect: Boolean = false) {
        classTransport.syncBoard(classCache.serverLastOpsId, 100, isReconnect)
    }

    /**
     * rtc 设置 50ms 播放延迟
     */
    private fun setRtcPlayoutDelay() {
        rtc.setParameters("{\"rtc.min_playout_delay\":50}")
    }

    /**
     * Joins with the session id text, the stored token, the own uid and the current clientRole. A
     * failure leaves with 1014 and raises RTC_JOIN_FAIL with the code negated, so 17 becomes -17.
     * Only a broadcaster does anything on success.
     */
    private fun joinRtcChannel() {
        rtc.join(roomInfo.sessionIdText, roomInfo.rtcToken, roomInfo.uid, clientRole,
                object : YxRTC.JoinRtcCallback {
                    override fun onJoinFailed(code: Int, msg: String) {
                        YxFudao.isLoginEnabled
                        drawPlateHandler.post {
                            YxFudao.clientLogApi?.rtcError(-1)
                            leaveRoom(1014)
                            listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -code))
                        }
                        YxFudao.clientLogApi?.rtcJoinChannelFail(code, msg)
                    }

                    override fun onJoinSuccess() {
                        YxFudao.isLoginEnabled
                        if (isBroadcaster) {
                            drawPlateHandler.post {
                                listener.onEnabled(false)
                            }
                            postJoinRtcSuccess()
                            qosListener.start()
                            if (isBroadcaster) {
                                sendJoinRtcCmd(roomInfo.uid)
                            }
                        }
                    }
                }, true)

    }

    /**
     * All four steps run only while the class heartbeat is running, so a call before open()
     * started it does nothing. stopClassHeartBeat and the server leave request get the same code.
     */
    private fun leaveRoom(errorCode: Int = 1001) {
        if (HeartBeatManager.isClassHeartBeatRunning()) {
            HeartBeatManager.stopClassHeartBeat(errorCode)
            leaveRoomApi(errorCode)
            stopRtcMedia()
            releaseRtmListeners()
        }
    }

    /**
     * Skipped while NewUIClassSession.isEnabled is true; open() sets it to false. The request's
     * result is ignored, and the subscription is not added to disposables, so clearing them does
     * not cancel it.
     */
    private fun leaveRoomApi(errorCode: Int) {
        if (NewUIClassSession.isEnabled) {
            return
        }
        roomService.leaveRoom(LeaveRoomReq(errorCode, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { }, Consumer { })
    }

    /**
     * Stops QoS and leaves RTC, with close true by default. Planners and consultants then get
     * onFinish.
     */
    private fun stopRtcMedia(close: Boolean = true) {
        YxFudao.isLoginEnabled
        qosListener.stop()
        rtc.leave(close)
        val store = config.getUserInfo()
        if (store.getRole() == OnlineRole.PLANNER || store.getRole() == OnlineRole.CONSULTANT) {
            drawPlateHandler.post { listener.onFinish() }
        }
    }

    /**
     * Each call counts one attempt. On failure it retries after 500 ms while the count is below 9,
     * giving at most 9 attempts. Example: attempts 1 to 8 fail and reschedule; attempt 9 fails
     * with joinRtcCount at 9 and stops. A success at any point resets the count to 0.
     */
    internal fun sendJoinRtcCmd(uid: Int) {
        joinRtcCount += 1
        classTransport.handleResult(uid, {
            YxFudao.clientLogApi?.sendNotifyJoinRtcSuccess()
            joinRtcCount = 0
        }, {
            if (joinRtcCount < 9) {
                drawPlateHandler.postDelayed({
                    sendJoinRtcCmd(uid)
                }, 500)
            }
        })
    }

    /**
     * Joins the RTM channel named by the session id string, and a failure leaves with 1013. On
     * success a broadcaster that is neither planner nor consultant sends its session id, present
     * users are queried, and the crash handler is installed.
     */
    private fun joinRtmChannel() {
        rtm.joinChannel(roomInfo.sessionIdString, object : YxRTM.JoinRtmChannelCallBack {
            override fun onFailure(code: Int, errorMsg: String) {
                drawPlateHandler.post {
                    YxFudao.clientLogApi?.rtmInnerError(-1)
                    leaveRoom(1013)
                    listener.onRoomErrorG(ClassRoomError(ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, code))
                }
            }

            override fun onSuccess() {
                if (isBroadcaster
                        && config.getUserInfo().getRole() != OnlineRole.PLANNER
                        && config.getUserInfo().getRole() != OnlineRole.CONSULTANT) {
                    classTransport.sendMessage(config.getUserInfo().getSessionId())
                }
                queryUser()
                drawPlateHandler.post {
                    setupCrashHandler()
                }
            }
        })
    }

    /**
     * Tells the server that the RTC join succeeded; the result is ignored.
     */
    fun postJoinRtcSuccess() {
        YxFudao.clientLogApi?.reportJoinRtcChannel()
        roomService.joinRtcRoom(JoinRtcReq(roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { }, Consumer { })
                .addTo(disposables)
    }

    /**
     * 查询 rtc 成员角色，成功后记入成员列表
     */
    private fun getUserRoleByRtcUid(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        // Cold: nothing is requested until someone subscribes. map runs on the main thread after
        // observeOn, so both maps are written only there. A nonzero code or null data leaves both
        // maps unchanged, but the result still passes through.
        return roomService.getUserInfoByRtc(UserRoleInfoReq(roomInfo.lessonId, roomInfo.sessionId, uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it.code == 0 && it.data != null) {
                        rtcMembers[uid] = RtcMemberInfo(uid, it.data!!.role)
                        otherMembers[uid] = RtcMemberInfo(uid, it.data!!.role)
                    }
                    it
                }
    }

    /**
     * Used when businessMcStatus is 0. A quit removes teacher and student members, plus consultant
     * or planner members for a student in a software-check lesson, and posts onNotice for a
     * broadcaster. A drop reports bad network for those same roles and keeps the member. Unknown
     * uids are looked up first.
     */
    private fun handleUserOffline(uid: Int, reason: Int) {
        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
            val memberInfo = rtcMembers[uid]
            if (memberInfo != null) {
                if (memberInfo.role == "teacher" || memberInfo.role == "student") {
                    notifyRemoteMemberLeft(uid, memberInfo)
                    rtcMembers.remove(uid)
                } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                    && config.getUserInfo().getRole() == OnlineRole.STUDENT
                    && (memberInfo.role == "consultant" || memberInfo.role == "planner")
                ) {
                    notifyRemoteMemberLeft(uid, memberInfo)
                    rtcMembers.remove(uid)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data?.role == "teacher" || it.data?.role == "student") {
                            notifyRemoteMemberLeft(uid, RtcMemberInfo(uid, it.data!!.role))
                            rtcMembers.remove(uid)
                        } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                            && config.getUserInfo().getRole() == OnlineRole.STUDENT
                            && (it.data?.role == "consultant" || it.data?.role == "planner")
                        ) {
                            notifyRemoteMemberLeft(uid, RtcMemberInfo(uid, it.data!!.role))
                            rtcMembers.remove(uid)
                        }
                    }
                }.addTo(disposables)
            }
        } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
            val memberInfo = rtcMembers[uid]
            if (memberInfo != null) {
                if (memberInfo.role == "teacher" || memberInfo.role == "student") {
                    updateBadNetState(uid, memberInfo)
                } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                    && config.getUserInfo().getRole() == OnlineRole.STUDENT
                    && (memberInfo.role == "consultant" || memberInfo.role == "planner")
                ) {
                    updateBadNetState(uid, memberInfo)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data?.role == "teacher" || it.data?.role == "student") {
                            updateBadNetState(uid, RtcMemberInfo(uid, it.data!!.role))
                        } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code
                            && config.getUserInfo().getRole() == OnlineRole.STUDENT
                            && (it.data?.role == "consultant" || it.data?.role == "planner")
                        ) {
                            updateBadNetState(uid, RtcMemberInfo(uid, it.data!!.role))
                        }
                    }
                }.addTo(disposables)
            }
            // 检测只保持一分钟
            val runnable = RtcMemberDroppedRunnable()
            // The check is armed for every drop, whatever the role and whether or not the lookup
            // succeeds.
            runnable.memberUid = uid
            droppedRunnables[uid] = runnable
            drawPlateHandler.postDelayed(runnable, 60000)
        }
    }

    /**
     * 按本端角色分发成员离线事件
     */
    private fun dispatchOffline(uid: Int, reason: Int) {
        // Used when businessMcStatus is 1. A student watches for the teacher, a teacher watches
        // for the student, a parent does nothing, and a planner or consultant only cleans up on
        // quit.
        if (config.getUserInfo().getRole() != OnlineRole.PLANNER && config.getUserInfo().getRole() != OnlineRole.CONSULTANT) {
            if (config.getUserInfo().getRole() == OnlineRole.STUDENT) {
                handleRoleOffline(uid, reason)
            } else if (config.getUserInfo().getRole() == OnlineRole.TEACHER) {
                handleStudentOffline(uid, reason)
            } else if (config.getUserInfo().getRole() == OnlineRole.PARENT) {
                handleParentOffline(uid, reason)
            }
        } else {
            cleanupQuitUser(uid, reason)
        }
    }

    private fun handleParentOffline(uid: Int, reason: Int) {
    }

    /**
     * Student side: a teacher's quit posts onNotice and removes the member, and a teacher's drop
     * reports bad network and arms the 60-second check. A consultant or planner is removed for any
     * reason. Unknown uids are looked up first and handled the same way.
     */
    private fun handleRoleOffline(uid: Int, reason: Int) {
        val memberInfo = rtcMembers[uid]
        if (memberInfo != null) {
            if (memberInfo.role == "teacher") {
                if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                    drawPlateHandler.post {
                        listener.onNotice("")
                    }
                    rtcMembers.remove(uid)
                } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                    updateBadNetState(uid, memberInfo)
                    // 检测只保持一分钟
                    val runnable = RtcMemberDroppedRunnable()
                    runnable.memberUid = uid
                    droppedRunnables[uid] = runnable
                    drawPlateHandler.postDelayed(runnable, 60000)
                }
            } else if (memberInfo.role == "consultant" || memberInfo.role == "planner") {
                rtcMembers.remove(uid)
            }
        } else {
            getUserRoleByRtcUid(uid).subscribe {
                if (it.code == 0 && it.data != null) {
                    if (it.data?.role == "teacher") {
                        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                            drawPlateHandler.post {
                                listener.onNotice("")
                            }
                            rtcMembers.remove(uid)
                        } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                            updateBadNetState(uid, RtcMemberInfo(uid, it.data!!.role))
                            // 检测只保持一分钟
                            val runnable = RtcMemberDroppedRunnable()
                            runnable.memberUid = uid
                            droppedRunnables[uid] = runnable
                            drawPlateHandler.postDelayed(runnable, 60000)
                        }
                    } else if (it.data?.role == "consultant" || it.data?.role == "planner") {
                        rtcMembers.remove(uid)
                    }
                }
            }.addTo(disposables)
        }
    }

    /**
     * Teacher side: same as handleRoleOffline, but it watches the student instead of the teacher.
     */
    private fun handleStudentOffline(uid: Int, reason: Int) {
        val memberInfo = rtcMembers[uid]
        if (memberInfo != null) {
            if (memberInfo.role == "student") {
                if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                    drawPlateHandler.post {
                        listener.onNotice("")
                    }
                    rtcMembers.remove(uid)
                } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                    updateBadNetState(uid, memberInfo)
                    // 检测只保持一分钟
                    val runnable = RtcMemberDroppedRunnable()
                    runnable.memberUid = uid
                    droppedRunnables[uid] = runnable
                    drawPlateHandler.postDelayed(runnable, 60000)
                }
            } else if (memberInfo.role == "consultant" || memberInfo.role == "planner") {
                rtcMembers.remove(uid)
            }
        } else {
            getUserRoleByRtcUid(uid).subscribe {
                if (it.code == 0 && it.data != null) {
                    if (it.data?.role == "student") {
                        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                            drawPlateHandler.post {
                                listener.onNotice("")
                            }
                            rtcMembers.remove(uid)
                        } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                            updateBadNetState(uid, RtcMemberInfo(uid, it.data!!.role))
                            // 检测只保持一分钟
                            val runnable = RtcMemberDroppedRunnable()
                            runnable.memberUid = uid
                            droppedRunnables[uid] = runnable
                            drawPlateHandler.postDelayed(runnable, 60000)
                        }
                    } else if (it.data?.role == "consultant" || it.data?.role == "planner") {
                        rtcMembers.remove(uid)
                    }
                }
            }.addTo(disposables)
        }
    }

    /**
     * Planner and consultant side: only a quit matters, and it removes a teacher or student
     * without any notice. A drop keeps the member.
     */
    private fun cleanupQuitUser(uid: Int, reason: Int) {
        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
            val memberInfo = rtcMembers[uid]
            if (memberInfo != null) {
                if (memberInfo.role == "teacher") {
                    rtcMembers.remove(uid)
                } else if (memberInfo.role == "student") {
                    rtcMembers.remove(uid)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data?.role == "teacher") {
                            rtcMembers.remove(uid)
                        } else if (it.data?.role == "student") {
                            rtcMembers.remove(uid)
                        }
                    }
                }.addTo(disposables)
            }
        }
    }

    /**
     * Runs on the drawPlateHandler thread after the RTM join succeeds, so the handler is installed
     * on that thread. The window flag requires classContext.context to be an Activity; otherwise
     * the cast throws.
     */
    private fun setupCrashHandler() {
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, e ->
            stateReport.report(ClientState.ProgramCrash)
            whiteboard.commit()
            YxFudao.clientLogApi?.classCrash(e.toString())
            // State report, whiteboard cache save and crash log all happen before the previous
            // handler is called, 500 ms later. The previous handler gets a ClassroomException whose
            // cause is the original throwable.
            Thread.sleep(500)
            originalExceptionHandler.uncaughtException(thread, ClassroomException(cause = e))
        }
        (classContext.context as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        acquireWifiLock()
    }

    /**
     * The lock is reference counted, so each acquire() adds one hold. Any exception while creating
     * or acquiring it leaves wifiLock null.
     */
    private fun acquireWifiLock() {
        try {
            if (wifiLock == null) {
                val wifiManager = classContext.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = wifiManager.createWifiLock("dravotec wifi lock")
                wifiLock!!.setReferenceCounted(true)
            }
            wifiLock!!.acquire()
        } catch (ex: Exception) {
            wifiLock = null
        }
    }

    /**
     * Releases once and then drops the reference; errors from release() are ignored, and the field
     * is cleared either way.
     */
    private fun releaseWifiLock() {
        wifiLock?.let {
            try {
                it.release()
            } catch (ex: Exception) {

            } finally {
                wifiLock = null
            }
        }
    }

    /**
     * Detaches the three RTM listeners added in open() and leaves the channel. Non-teachers always
     * log out of RTM; teachers log out only in a software-check lesson.
     */
    private fun releaseRtmListeners() {
        rtm.removeOnReceiveMessageListener(classTransport)
        rtm.removeOnChannelMemberChangeListener(onRtmChannelMemberChangeListener)
        rtm.removeOnConnectionStateChangeListener(onRtmConnectionStateChangeListener)
        rtm.leaveChannel()
        if (!isTeacher || roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code) {
            rtm.logoutRtm()
        }
    }

    /**
     * Puts the captured handler back on the calling thread, releases the Wi-Fi lock, and disposes
     * the subscriptions in both containers.
     */
    private fun restoreCrashHandlerAndRelease() {
        Thread.currentThread().uncaughtExceptionHandler = originalExceptionHandler
        releaseWifiLock()
        disposables.clear()
        transportDisposables.clear()
    }

    /**
     * A broadcaster raises a bad-network error. Others get a per-role notice when rtcMembers holds
     * exactly 2 entries, and ALL_BAD otherwise. Example: if the map holds a teacher and a student
     * and the teacher drops, the result is TEACHER_BAD; with a third member present, the same drop
     * gives ALL_BAD. With 2 entries, a consultant's drop posts nothing.
     */
    private fun updateBadNetState(memberUid: Int, memberInfo: RtcMemberInfo) {
        if (isBroadcaster) {
            YxFudao.clientLogApi?.rtcBadNetwork()
            drawPlateHandler.post {
                listener.onRoomError(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 3))
            }
        } else {
            if (rtcMembers.size == 2) {
                if (memberInfo.role == "teacher") {
                    drawPlateHandler.post {
                        listener.onBroadcasterBadNet(NewUIClassSession.BroadcasterBadNetState.TEACHER_BAD)
                    }
                } else if (memberInfo.role == "student") {
                    drawPlateHandler.post {
                        listener.onBroadcasterBadNet(NewUIClassSession.BroadcasterBadNetState.STUDENT_BAD)
                    }
                }
            } else {
                drawPlateHandler.post {
                    listener.onBroadcasterBadNet(NewUIClassSession.BroadcasterBadNetState.ALL_BAD)
                }
            }
        }
    }

    /**
     * Both notify helpers post onNotice only for a broadcaster; uid and memberInfo do not go into
     * the notice.
     */
    private fun notifyRemoteMember(uid: Int, memberInfo: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateHandler.post {
                listener.onNotice("")
            }
        }
    }

    private fun notifyRemoteMemberLeft(uid: Int, memberInfo: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateHandler.post {
                listener.onNotice("")
            }
        }
    }

    /**
     * Forwards the given state at once, then queries RTM and also posts ALL_JOINED when both the
     * student and teacher names are present. A failed query is ignored.
     */
    internal fun onBroadcasterJoined(state: NewUIClassSession.BroadcasterJoinState) {
        drawPlateHandler.post {
            listener.onBroadcasterJoin(state)
        }
        rtm.getMembers({ userNames: List<String>? ->
            if (userNames != null && userNames.contains(roomInfo.studentUserName) && userNames.contains(roomInfo.teacherUserName)) {
                drawPlateHandler.post {
                    listener.onBroadcasterJoin(
                        NewUIClassSession.BroadcasterJoinState.ALL_JOINED
                    )
                }
            }
        }, {
        })
    }

    private fun containsSelf(userNames: List<String>): Boolean {
        for (userName in userNames) {
            if (isSelf(userName)) {
                return true
            }
        }
        return false
    }

    private fun isSelf(userName: String): Boolean {
        return config.getUserInfo().getSessionId() == userName
    }

    /**
     * The role is the string returned by the server lookup; the code compares it with "teacher",
     * "student", "consultant" and "planner".
     */
    class RtcMemberInfo(val uid: Int, val role: String)

    /**
     * 成员掉线一分钟后仍未回来，按离开处理
     */
    inner class RtcMemberDroppedRunnable : Runnable {
        /**
         * -1 means unset, and run() returns at once while the uid is unset. Every caller assigns
         * the uid before posting.
         */
        var memberUid = -1

        /**
         * Runs 60 seconds after a drop unless onUserJoined or close() removed it from
         * drawPlateHandler first.
         */
        override fun run() {
            if (memberUid == -1) return
            // A known uid is reported and removed when its role counts as on QUIT. An unknown uid
            // is fetched, and only a teacher or student is then reported.
            val memberInfo = rtcMembers[memberUid]
            if (memberInfo != null) {
                if (memberInfo.role == "teacher" || memberInfo.role == "student" ||
                    (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.getUserInfo().getRole() == OnlineRole.STUDENT
                            && (memberInfo.role == "consultant" || memberInfo.role == "planner"))) {
                    notifyRemoteMember(
                        memberUid, memberInfo
                    )
                    rtcMembers.remove(memberUid)
                }
            } else {
                getUserRoleByRtcUid(memberUid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data?.role == "teacher" || it.data?.role == "student") {
                            notifyRemoteMember(memberUid, RtcMemberInfo(memberUid, it.data!!.role))
                            rtcMembers.remove(memberUid)
                        }
                    }
                }.addTo(disposables)
            }
        }
    }
}
