/*
 * Runs one live class session over an RTM messaging channel and an RTC audio/video channel, and
 * turns their callbacks into calls on ClassSession.Listener. open() registers the packet handlers
 * and the RTM/RTC listeners, starts the classroom heartbeat and the audio thread, then starts the
 * RTM and RTC joins; close() tears all of this down once, and closeWithReason does the
 * network-side teardown at most once while the heartbeat runs. Most listener calls are posted
 * through drawPlateInputHandler, so they run on that handler's thread. rtcMembers caches each
 * remote uid's role, fetched from the server on demand, and the join, offline, drop and quality
 * handlers read it to choose which notification to send. Dropped members get a 60-second
 * RtcMemberDroppedRunnable, kept in droppedRunnables and cancelled if the uid joins again.
 */
package com.allalix.fudao.v3.classroom

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.HandlerThread
import android.view.WindowManager
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.glide.pdf.PDFStore
import com.allalix.fudao.glide.pdf.PdfRender
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.ClassroomException
import com.allalix.fudao.v3.ClassroomWarning
import com.allalix.fudao.v3.ClassroomWarningCode
import com.allalix.fudao.v3.HeartBeatManager
import com.allalix.fudao.PacketDispatcher
import com.allalix.fudao.v3.RetryHelper
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.YxFudaoConfig
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.JoinRtcReq
import com.allalix.fudao.v3.api.entity.LeaveRoomReq
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v3.api.entity.MicOperateResp
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.api.entity.RtcTokenReq
import com.allalix.fudao.v3.api.entity.RtmTokenResp
import com.allalix.fudao.v3.api.entity.UserRoleInfoReq
import com.allalix.fudao.v3.api.entity.UserRoleInfoResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.network.YxHttpResult
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * The role parameter is a var because onClientRoleChanged overwrites it, and joinRtcChannel joins
 * with whatever value it holds then. drawPlate and roomResp are only used while building the
 * fields below. isTeacher is fixed for the session and decides both board-ops recording and
 * whether releaseRtm logs out.
 */
class ClassSessionRtcImpl(
    val rtm: YxRTM,
    val rtc: YxRTC,
    drawPlate: DrawPlate,
    internal val config: YxFudaoConfig,
    roomResp: JoinRoomResp,
    private var role: ClientRole,
    private val isTeacher: Boolean,
    internal val listener: ClassSession.Listener
) : ClassSession {
    /**
     * Starts from the constructor role and is reassigned in onClientRoleChanged, which then pushes
     * the new value to whiteboard, stateReport and classTransport. Those three received the value
     * at construction, so any later change to this field must go through the same push or they
     * fall out of step.
     */
    var isBroadcaster = role == ClientRole.BROADCASTER


    /**
     * Registered with rtc only for broadcasters in open(), started after a successful broadcaster
     * RTC join, and stopped in setBroadcasterOnline during teardown.
     */
    private val qosListener = YxRTCQoSListenerImpl(config.userInfo.userId, roomResp.sessionId)


    //////////////////////////////////////
    /////////////基础工具和变量/////////////////
    //////////////////////////////////////
    //防止重复弹窗
    internal var lastJoinTime: Long = 0
    /**
     * Holds the heartbeat, token refreshes, role lookups, mic retries and the join-room report; it
     * is also handed to collectBoardOpsTask. restoreThreadState clears it during close(), which
     * cancels whatever is still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * Counts sendJoinRtcCmd attempts since the last acknowledged one; the success callback sets it
     * back to 0.
     */
    internal var joinAttempts = 0
    /**
     * Created on first use, so no service is built for sessions that never call the room API.
     */
    private val roomService: RoomService by lazy { createService(clazz = RoomService::class.java) }
    /**
     * Built once from the join response and then mutated: refreshToken stores new RTC tokens here
     * and the business mic status set by onClientRoleChanged and setCode decides how onUserOffline
     * routes events.
     */
    override val roomInfo: RoomInfo = RoomInfo.create(roomResp)
    /**
     * Handed to ClassTransportImpl; started in open() before the channels are joined and quit in
     * close().
     */
    private val audioThread = HandlerThread("audio-message-thread")
    /**
     * Cache scoped to this session id; its serverLastOpsId is what sendTransportState syncs the
     * board from.
     */
    private val classCache = ClassCacheImpl(roomInfo.getSessionId(), config.context, config.classCacheName)
    //画板输入处理器
    internal val drawPlateInputHandler = DrawPlateInputHandler(drawPlate)
    //课堂上下文
    private val classContext = ClassContext(drawPlate.context, drawPlateInputHandler, classCache)
    /**
     * Lazy, so rtc.getVideo() is only called when a caller first reads videoRtc; audioRtc below
     * works the same way.
     */
    override val videoRtc: YxRTC.Video by lazy { rtc.getVideo() }
    override val audioRtc: YxRTC.Audio by lazy { rtc.getAudio() }
    /**
     * Shares this session's disposables, so clearing them in close() also stops its subscriptions;
     * open() starts recording and close() stops it.
     */
    private val collectBoardOpsTask = CollectBoardOpsTask(config, isTeacher, roomInfo, disposables)
    private val packetDispatcher = PacketDispatcher()
    /**
     * Captured from the thread that constructs the session. installCrashHandler forwards crashes
     * to it and restoreThreadState puts it back on the thread that calls close().
     */
    private val defaultExceptionHandler = Thread.currentThread().uncaughtExceptionHandler
    /**
     * Given only to classTransport for its media work; cleared alongside disposables in
     * restoreThreadState.
     */
    private val mediaDisposables = CompositeDisposable()

    /**
     * The first lambda receives an RTM username when someone joins; the second receives an RTM uid
     * plus an RTC uid and mirrors onUserJoined's role lookup and broadcaster notification.
     */
    private val classTransport =
        ClassTransportImpl(rtm, roomInfo, mediaDisposables, listener, packetDispatcher, classContext, collectBoardOpsTask, isBroadcaster, isTeacher, audioThread, {
            // Only broadcasters react, and only to the room's own student or teacher username;
            // every other name is ignored.
            if (isBroadcaster && (it == roomInfo.getStudentUsername() || it == roomInfo.getTeacherUsername())) {
                // Debounce: with lastJoinTime at 10000, a join at 11500 is 1500 ms later and is
                // dropped, and one at 12100 is 2100 ms later and passes. A dropped join does not
                // move lastJoinTime, so the 2-second window counts from the last accepted join.
                if (System.currentTimeMillis() - lastJoinTime < 2000) {
                    return@ClassTransportImpl
                }
                lastJoinTime = System.currentTimeMillis()
                drawPlateInputHandler.post { listener.onMemberJoinRoom() }
            }
        }, { rtmUid, uid ->
            YxFudao.clientLogApi?.logRtmCallECode(uid)
            // Same cache fill as onUserJoined: the lookup's map stores the role in rtcMembers, so
            // both subscribe handlers are empty.
            if (!rtcMembers.containsKey(uid) || rtcMembers[uid] == null) {
                getUserRoleByRtcUid(uid).subscribe({ }, { })
            }
            // Non-broadcasters only get the lookup; they are never told about remote joins from
            // this path.
            if (isBroadcaster) {
                YxFudao.clientLogApi?.logClassR()
                drawPlateInputHandler.post {
                    listener.onRemoteUserJoined()
                }
            }
        })

    /**
     * richMedia and whiteboard both send through the same classTransport, so their packets share
     * one RTM route.
     */
    override val richMedia: RichMediaImpl = RichMediaImpl(classTransport)
    /**
     * Receives isBroadcaster as it is at construction; later role changes reach it only through
     * setDockEnabled in onClientRoleChanged.
     */
    override val whiteboard: WhiteboardImpl = WhiteboardImpl(
        drawPlate,
        classTransport,
        drawPlateInputHandler,
        roomInfo,
        classCache,
        classContext,
        YxFudao.config,
        isBroadcaster,
        listener
    )
    /**
     * Registered on the classroom context in open() and unregistered in close().
     */
    private val phoneStateReceiver = PhoneStateReceiver(this)
    /**
     * Gets the initial broadcaster flag; onClientRoleChanged updates it through setBroadcaster,
     * and the crash handler reports ProgramCrash through it.
     */
    override val stateReport: StateReportImpl = StateReportImpl(
        classTransport,
        isBroadcaster
    )

    /**
     * Cache from rtc uid to role, filled only by getUserRoleByRtcUid and pruned as members leave.
     * remoteMembers is only added to in this file, never pruned.
     */
    override val rtcMembers: MutableMap<Int, RtcMemberInfo> = mutableMapOf()

    /**
     * One pending drop timeout per uid. A later drop of the same uid overwrites the entry, and
     * onUserJoined uses the stored runnable to cancel the pending post.
     */
    private val droppedRunnables = mutableMapOf<Int, Runnable>()

    override val remoteMembers: MutableMap<Int, RtcMemberInfo> = mutableMapOf()

    /**
     * Used only to fetch a fresh RTM token in onTokenExpired.
     */
    private val userStateService: UserStateService by lazy { createService(clazz = UserStateService::class.java) }


    //////////////////////////////////////
    /////////////Rtm回调监听/////////////////
    //////////////////////////////////////
    private val onRtmChannelMemberChangeListener = object : YxRTM.OnChannelMemberChangeListener {
        // Only audience sessions react. The name is matched against the room's student and then
        // teacher username; onBroadcasterJoined then checks whether both are now present.
        override fun onMemberJoined(userName: String) {
            if (isBroadcaster) return
            when (userName) {
                roomInfo.getStudentUsername() -> onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_STUDENT_JOINED)
                roomInfo.getTeacherUsername() -> onBroadcasterJoined(ClassSession.BroadcasterJoinState.ONLY_TEACHER_JOINED)
            }
        }

        override fun onMemberLeft(userName: String) {
        }
    }

    /**
     * Added in open() and removed in releaseRtm.
     */
    private val onRTMClientListener = object : YxRTM.OnRTMClientListener {
        // The new token is fetched on the io scheduler and handled on the main thread, then handed
        // to AgoraRTMClientHolder.renewToken. Failures end in listener.onError: a non-zero code or
        // empty data reports the server code, a thrown request reports 9999, and a failed renewal
        // reports the SDK error code or 0.
        override fun onTokenExpired() {
            YxFudao.clientLogApi?.logRtmCallEText("inclass")
            userStateService.getRtmToken().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<YxHttpResult<RtmTokenResp>> { result ->
                    if (result.code == 0 && result.data != null) {
                        YxFudao.clientLogApi?.logClassRText("inclass")
                        // This callback calls listener.onError directly instead of posting it to
                        // drawPlateInputHandler, so it runs on whatever thread the RTM client uses
                        // for the callback.
                        AgoraRTMClientHolder.renewToken(result.data!!.rtmToken, object : ResultCallback<Void> {

                            override fun onSuccess(v: Void?) {

                                YxFudao.clientLogApi?.logClassGText("inclass")

                            }

                            override fun onFailure(errorInfo: ErrorInfo?) {
                                YxFudao.clientLogApi?.logSessionEndMessage(
                                    errorInfo?.errorCode ?: -1, "inclass"
                                )
                                listener.onError(
                                    ClassRoomError(
                                        ClassRoomErrorCode.CLASS_RTM_RENEW_TOKEN_ERROR,
                                        errorInfo?.errorCode ?: 0
                                    )
                                )
                            }
                        })
                    } else {
                        // Reached when code is non-zero or data is null; the server's code is
                        // passed on as the error detail.
                        YxFudao.clientLogApi?.logRtcCallMessage(result.code, "inclass")
                        listener.onError(
                            ClassRoomError(
                                ClassRoomErrorCode.CLASS_RTM_GET_TOKEN_ERROR,
                                result.code
                            )
                        )
                    }
                }, Consumer<Throwable> {
                    YxFudao.clientLogApi?.logRtcCallMessage(-1, "inclass")
                    listener.onError(
                        ClassRoomError(
                            ClassRoomErrorCode.CLASS_RTM_GET_TOKEN_ERROR,
                            9999
                        )
                    )
                }).addTo(disposables)
        }

    }


    /**
     * Added in open() and removed in releaseRtm. lastState is private to this object and starts as
     * DISCONNECTED, so the first CONNECTED event is not treated as a reconnect.
     */
    private val onRtmConnectionStateChangeListener = object : YxRTM.OnConnectionStateChangeListener {
        private var lastState: YxRTM.ConnectionState =
            YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED


        // DISCONNECTED arms a 60 s rtmBadNetRunnable, CONNECTED cancels it, and ABORTED always
        // ends the session. Other states only update lastState.
        override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> {
                    drawPlateInputHandler.post {
                        YxFudao.clientLogApi?.logClassU()
                        listener.onRtmDisconnected(
                            ClassRoomError(
                                ClassRoomErrorCode.CLASS_ROOM_BAD_NET,
                                4
                            )
                        )
                        // The timer is armed inside the posted block, so the 60 s count starts
                        // when the post runs. A second DISCONNECTED posts the runnable again, and
                        // the removeCallbacks on CONNECTED removes every pending copy.
                        drawPlateInputHandler.postDelayed(rtmBadNetRunnable, 60000L)
                    }
                }
                // Banned and any unlisted reason close with 1013 and then report; remote login
                // reports RTM_KICKOUT first and then closes with 3001.
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    when (reason) {
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                            drawPlateInputHandler.post {
                                YxFudao.clientLogApi?.logClassICode(reason.code)
                                closeWithReason(1013)
                                listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_BANNED, reason.code))
                            }
                        }
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                            drawPlateInputHandler.post {
                                listener.onError(ClassRoomError(ClassRoomErrorCode.RTM_KICKOUT, reason.code))
                                YxFudao.clientLogApi?.logClassICode(reason.code)
                                closeWithReason(3001)
                            }
                        }
                        else -> {
                            drawPlateInputHandler.post {
                                YxFudao.clientLogApi?.logClassICode(reason.code)
                                closeWithReason(1013)
                                listener.onError(
                                    ClassRoomError(
                                        ClassRoomErrorCode.RTM_CONNECTION_ERROR,
                                        reason.code
                                    )
                                )
                            }
                        }
                    }
                }
                // Cancels the RTM timeout on the handler thread, so a timeout that has not fired
                // yet never runs.
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    drawPlateInputHandler.post {
                        listener.onRtmConnected()
                        drawPlateInputHandler.removeCallbacks(rtmBadNetRunnable)
                    }
                }
                else -> {
                }
            }

            // Only a RECONNECTING to CONNECTED transition resyncs the board, 1 s later and with
            // isBackPage true; the first DISCONNECTED to CONNECTED does not. lastState must be
            // updated after this check or the transition would never be seen.
            if (lastState == YxRTM.ConnectionState.CONNECTION_STATE_RECONNECTING && state == YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED) {
                drawPlateInputHandler.postDelayed({
                    sendTransportState(true)
                }, 1000L)
            }
            lastState = state
        }
    }

    //////////////////////////////////////
    /////////////音视频回调监听/////////////////
    //////////////////////////////////////
    private val onRtcChannelListener = object : YxRTC.OnChannelListener {
        // Forwards the RTC leave to the listener; nothing else is released here.
        override fun onLeaveChannel(channel: String?) {
            drawPlateInputHandler.post {
                listener.onRtcLeft()
            }
        }

        // newRole 1 is taken as broadcaster, the value mapRole sends for BROADCASTER, and any
        // other value as audience. The business mic status written here (1 or 0) is what
        // onUserOffline uses to pick a handler.
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            role = if (newRole == 1) {
                roomInfo.setBusinessMcStatus(1)
                ClientRole.BROADCASTER
            } else {
                if (config.userInfo.role == OnlineRole.CONSULTANT || config.userInfo.role == OnlineRole.PLANNER) {
                    // hasStudent and hasTeacher read only the rtcMembers cache, so a member whose
                    // role has not been fetched yet counts as absent and can trigger this leave.
                    if (!hasStudent() || !hasTeacher()) {
                        //如果没有老师或学生加入，可以判定当前角色离线了
                        rtc.leave(true)
                    }
                }
                roomInfo.setBusinessMcStatus(0)
                ClientRole.AUDIENCE
            }
            // The three calls below must follow this assignment so the whiteboard dock, state
            // reports and transport use the new role.
            isBroadcaster = role == ClientRole.BROADCASTER
            whiteboard.setDockEnabled(isBroadcaster)
            stateReport.setBroadcaster(isBroadcaster)
            classTransport.setBroadcaster(isBroadcaster)
            drawPlateInputHandler.post {
                listener.onClientRoleChanged(oldRole, newRole)
            }
        }

        // Unlike the RTM timer, badNetRunnable is armed at once, not inside a post.
        // onJoinChannelSuccess removes it; if that does not happen within 60 s the session closes
        // with 1014.
        override fun onConnectionLost() {
            YxFudao.clientLogApi?.logClassEnterO()
            drawPlateInputHandler.post {
                listener.onRtcConnectionLost(
                    ClassRoomError(
                        ClassRoomErrorCode.CLASS_ROOM_BAD_NET,
                        1
                    )
                )
            }
            drawPlateInputHandler.postDelayed(
                badNetRunnable,
                60000L
            )
        }

        override fun onRejoinChannelSuccess(channel: String?) {
        }

        override fun onConnectionInterrupted() {
        }

        // For broadcasters the join command is also sent from joinRtcChannel's success callback,
        // so both paths can send it.
        override fun onJoinChannelSuccess(channel: String?) {
            //加入rtc成功
            if (isBroadcaster) {
                sendJoinRtcCmd(roomInfo.getUid())
            }
            drawPlateInputHandler.post {
                listener.onRtcJoined()
            }
            // Cancels the 60 s RTC timeout armed by onConnectionLost.
            drawPlateInputHandler.removeCallbacks(badNetRunnable)
        }

        // USER_OFFLINE_BECOME_AUDIENCE gets no handling. For other reasons, business mic status 0
        // routes to handleUserOffline, 1 routes to onRoleOffline, and any other value to neither.
        // Planners and consultants also get onUserQuit when the reason is a quit.
        override fun onUserOffline(uid: Int, reason: Int) {
            if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE.code) {
                //变为观众时不做处理
                if (config.userInfo.role != OnlineRole.TEACHER && config.userInfo.role != OnlineRole.STUDENT) {
                }

            } else {
                // The status is read from roomInfo at event time, so setCode and
                // onClientRoleChanged decide the route.
                if (roomInfo.getBusinessMcStatus() == 0) {
                    handleUserOffline(uid, reason)
                } else if (roomInfo.getBusinessMcStatus() == 1) {
                    onRoleOffline(uid, reason)
                }
                // Runs after the routing above, so the role handlers have already updated
                // rtcMembers by the time this post is queued.
                if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
                    drawPlateInputHandler.post {
                        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                            listener.onUserQuit(uid)
                        }
                    }
                }

            }

        }

        // Codes 8, 16, 1003, 1004 and 1501 become video warnings; 17, 18, 1005 and 1012 become
        // general warnings; 109 is reported as an error without closing. Every other code is
        // fatal: for example 110 closes with 1014 and reports RTC_AUDIO_ERROR.
        override fun onError(code: Int) {
            when (code) {
                8, 16, 1003, 1004, 1501 -> {
                    //视频警告
                    drawPlateInputHandler.post {
                        listener.onWarning(ClassroomWarning(ClassroomWarningCode.RTC_VIDEO_WARNING, code))
                    }
                }
                17, 18, 1005, 1012 -> {
                    drawPlateInputHandler.post {
                        listener.onWarning(
                            ClassroomWarning(
                                ClassroomWarningCode.RTC_WARNING,
                                code
                            )
                        )
                    }
                }
                109 -> {
                    // RTC Token 过期
                    drawPlateInputHandler.post {
                        listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_TOKEN_EXPIRED, code))
                    }
                }
                else -> {
                    drawPlateInputHandler.post {
                        YxFudao.clientLogApi?.logClassUCode(code)
                        closeWithReason(1014)
                        listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_AUDIO_ERROR, code))
                    }
                }
            }
        }

        // Three steps: make sure the uid's role is being fetched, cancel any pending drop timeout
        // for it, then, for broadcasters only, notify and schedule the isAbleTo check.
        override fun onUserJoined(uid: Int) {
            if (!rtcMembers.containsKey(uid) || rtcMembers[uid] == null) {
                //缓存中没有对应uid的映射role
                getUserRoleByRtcUid(uid).subscribe({ }, { })
            }

            // The droppedRunnables entry stays in the map after its post is cancelled; only the
            // queued post is removed.
            if (droppedRunnables.containsKey(uid)) {
                val runnable = droppedRunnables[uid]
                runnable?.let {
                    //如果之前有丢包重连的消息，此时拿出来取消
                    drawPlateInputHandler.removeCallbacks(it)
                }
            }
            if (isBroadcaster) {
                YxFudao.clientLogApi?.logClassR()
                drawPlateInputHandler.post {
                    listener.onRemoteUserJoined()
                }
                if (isBroadcaster) {
                    drawPlateInputHandler.postDelayed({
                        // Read 1 s after the join, so a role fetched by the lookup started above
                        // within that second is counted; if it has not arrived the role is null
                        // and isAbleTo is false. For example, a cached planner gives true in a
                        // SOFTWARE_CHECK_LESSON and false in any other lesson type.
                        val isAbleTo =
                            if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code) {
                                rtcMembers[uid]?.role == "consultant" ||
                                        rtcMembers[uid]?.role == "planner"
                                        || rtcMembers[uid]?.role == "student"
                            } else {
                                rtcMembers[uid]?.role == "teacher"
                                        || rtcMembers[uid]?.role == "student"
                            }
                        listener.onUserJoined(
                            uid,
                            isAbleTo
                        )
                    }, 1000L)
                }
            }
        }

        // Only reports state; the RTC timeout timer comes from onConnectionLost, not from here.
        // States other than DISCONNECTED, FAILED and CONNECTED are ignored.
        override fun onConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
            //网络连接状态
            if (state == YxRTC.ConnectionState.CONNECTION_STATE_DISCONNECTED || state == YxRTC.ConnectionState.CONNECTION_STATE_FAILED) {
                drawPlateInputHandler.post {
                    listener.onRtcDisconnected(
                        ClassRoomError(
                            ClassRoomErrorCode.RTC_DISCONNECTED_ERROR,
                            reason.code
                        )
                    )
                }
            } else if (state == YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED) {
                drawPlateInputHandler.post {
                    listener.onRtcConnected()
                }
            }
        }

    }

    /**
     * Fires 60 s after onConnectionLost unless cancelled. closeWithReason does nothing if the
     * session is already torn down, but the listener is still told about the timeout either way.
     */
    private val badNetRunnable = Runnable {
        // rtc断线一分钟后仍未恢复
        YxFudao.clientLogApi?.logClassP()
        closeWithReason(1014)
        drawPlateInputHandler.post {
            listener.onRtcBadNetTimeout(
                ClassRoomError(
                    ClassRoomErrorCode.CLASS_ROOM_BAD_NET,
                    2
                )
            )
        }
    }

    /**
     * RTM counterpart of badNetRunnable, armed on DISCONNECTED and cancelled on CONNECTED; it
     * closes with 1013 and reports detail 5.
     */
    private val rtmBadNetRunnable = Runnable {
        YxFudao.clientLogApi?.logClassEnterX()
        closeWithReason(1013)
        drawPlateInputHandler.post {
            listener.onRtmBadNetTimeout(
                ClassRoomError(
                    ClassRoomErrorCode.CLASS_ROOM_BAD_NET,
                    5
                )
            )
        }
    }

    /**
     * Only remote mute changes reach the listener; every other media callback here is a no-op.
     */
    private val onRtcMediaListener = object : YxRTC.OnMediaListener {
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            drawPlateInputHandler.post {
                //通知外部
                listener.onUserAudioMuted(muted, uid)
            }

        }

        // The SDK passes (muted, uid) here, the reverse of onUserMuteAudio; both reach the
        // listener in the same (muted, uid) order.
        override fun onUserMuteVideo(muted: Boolean, uid: Int) {
            drawPlateInputHandler.post {
                listener.onUserVideoMuted(muted, uid)
            }
        }

        override fun onLocalAudioMuted(muted: Boolean) {

        }

        override fun onLocalVideoMuted(muted: Boolean) {

        }

        override fun onUserEnableVideo(uid: Int) {
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int) {

        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int) {

        }

        override fun onSpeakerphoneChanged(enabled: Boolean) {

        }

        override fun onVideoSizeChanged(uid: Int, width: Int, height: Int) {

        }

        override fun onLocalAudioStopped() {

        }

        override fun onLocalAudioStarted() {

        }

        override fun onLocalVideoStopped() {

        }

        override fun onLocalVideoStarted() {

        }
    }

    private val onAudioQualityListener = object : YxRTC.OnAudioQualityListener {
        override fun onRemoteAudioQuality(quality: Int) {
        }

        override fun onLocalAudioQuality(rxQuality: Int) {
            // A quality of 0 is sent as 1 and any other value unchanged, for example 0 becomes 1
            // and 3 stays 3; it goes out through sendPageChange.
            classTransport.sendPageChange(if (rxQuality == 0) 1 else rxQuality)
        }
    }

    private val onNetworkQualityListener = object : YxRTC.OnNetworkQualityListener {
        // 1 to 4 map to Good and 5 or 6 to Bad; any other value, such as 0, produces no callback.
        override fun onLocalNetworkQuality(txQuality: Int) {
            when (txQuality) {
                1, 2, 3, 4 -> {
                    drawPlateInputHandler.post {
                        listener.onAudioQuality(ClassSession.AudioQuality.Good)
                    }
                }
                5, 6 -> {
                    drawPlateInputHandler.post {
                        listener.onAudioQuality(ClassSession.AudioQuality.Bad)
                    }
                }
            }
        }

        // userName is parsed as an Int and used as an rtc uid to look up the cached role, so it
        // must be numeric; an uncached uid is reported with the role "unknow". The quality bands
        // match onLocalNetworkQuality.
        override fun onUserNetworkQuality(rxQuality: Int, userName: String) {
            //网络情况
            when (rxQuality) {
                1, 2, 3, 4 -> {
                    drawPlateInputHandler.post {
                        listener.onAudioQualityDetail(
                            ClassSession.AudioQuality.Good,
                            userName,
                            rtcMembers[userName.toInt()]?.role ?: "unknow"
                        )
                    }
                }
                5, 6 -> {
                    drawPlateInputHandler.post {
                        listener.onAudioQualityDetail(
                            ClassSession.AudioQuality.Bad,
                            userName,
                            rtcMembers[userName.toInt()]?.role ?: "unknow"
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs on drawPlateInputHandler's thread (posted from joinRtmChannel), so it replaces that
     * thread's handler. On a crash it reports ProgramCrash, releases the whiteboard, sleeps 500 ms,
     * then forwards a ClassroomException wrapping the cause to the previous handler. The
     * drawPlate context must be an Activity, or the cast throws.
     */
    private fun installCrashHandler() {

        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { thread, ex ->
            //上报崩溃信息，并且停止课堂事件处理
            stateReport.reportState(ClientState.ProgramCrash)
            drawPlateInputHandler.drawPlate.releaseResources()
            YxFudao.clientLogApi?.logClassPText(ex.toString())
            Thread.sleep(500)
            defaultExceptionHandler.uncaughtException(thread, ClassroomException(cause = ex))

        }
        val activity = classContext.context as Activity
        // Keeps the screen on for this Activity's window; the Wi-Fi lock taken next is released by
        // restoreThreadState during close().
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        acquireWifiLock()
    }


    /**
     * Lists the RTM channel members; a null list is ignored. Broadcasting planners and consultants
     * are told only when the student is present, and only in a SOFTWARE_CHECK_LESSON; other
     * broadcasters need both student and teacher. Audience sessions get one of four
     * BroadcasterJoinState values.
     */
    private fun queryUser() {
        rtm.getMembers({ users ->
            if (users == null) return@getMembers
            val student = roomInfo.getStudentUsername()
            val teacher = roomInfo.getTeacherUsername()
            if (isBroadcaster) {
                if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
                    // In any other lesson type a broadcasting planner or consultant gets no
                    // callback from this query.
                    if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code) {
                        if (users.contains(student)) {
                            drawPlateInputHandler.post { listener.onMembersInChannel() }
                        }
                    }
                } else {
                    if (users.contains(student) && users.contains(teacher)) {
                        drawPlateInputHandler.post { listener.onMembersInChannel() }
                    }
                }

            } else {
                // Checked in order: both present gives ALL_ALREADY_IN, then student alone, then
                // teacher alone, and neither gives ALL_NOT_IN.
                if (users.contains(student) && users.contains(teacher)) {
                    drawPlateInputHandler.post { listener.onBroadcasterJoin(ClassSession.BroadcasterJoinState.ALL_ALREADY_IN) }
                } else if (users.contains(student)) {
                    drawPlateInputHandler.post { listener.onBroadcasterJoin(ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN) }
                } else if (users.contains(teacher)) {
                    drawPlateInputHandler.post { listener.onBroadcasterJoin(ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN) }
                } else {
                    drawPlateInputHandler.post { listener.onBroadcasterJoin(ClassSession.BroadcasterJoinState.ALL_NOT_IN) }
                }
            }
        }, { error ->
            drawPlateInputHandler.post {
                YxFudao.clientLogApi?.logClassICode(-2)
                listener.onQueryMembersFailed(error?.errorCode ?: -1, error?.errorDescription ?: "")
            }
            // A failed query is retried after 5 s and again after each failure; the
            // removeCallbacksAndMessages(null) in close() drops a retry that is still queued.
            drawPlateInputHandler.postDelayed({ queryUser() }, 5000L)
        })
    }

    /**
     * Reference counted, so each acquire adds one hold; releaseWifiLock calls release once and
     * then drops the reference.
     */
    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * Errors from release are swallowed, and the field is nulled in every case so a later acquire
     * creates a new lock.
     */
    private fun releaseWifiLock() {
        wifiLock?.let {
            try {
                it.release()
            } catch (e: Exception) {
            } finally {
                wifiLock = null
            }

        }
    }

    /**
     * open() calls this only for non-broadcasters. The JSON string is passed to rtc.setParameters
     * as is.
     */
    private fun setRtcMinPlayoutDelay() {
        // 设置声音延迟
        rtc.setParameters("{\"rtc.min_playout_delay\":50}")
    }

    /**
     * Creates the lock only on the first call and acquires it on every call. Any exception leaves
     * wifiLock null, so releaseWifiLock then has nothing to release.
     */
    private fun acquireWifiLock() {
        try {
            if (null == wifiLock) {
                val manager = classContext.context
                    .getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = manager.createWifiLock("classroom wifi lock")
                wifiLock!!.setReferenceCounted(true)
            }
            wifiLock!!.acquire()
        } catch (e: Exception) {
            wifiLock = null
        }
    }

    private fun hasConsultantOrPlanner(): Boolean {
        if (rtcMembers.isEmpty()) return false
        for (mutableEntry in rtcMembers) {
            if (mutableEntry.value.role == "consultant"
                || mutableEntry.value.role == "planner"
            ) return true
        }
        return false
    }

    /**
     * Scans the cached roles; an uncached member counts as absent. hasTeacher below works the same
     * way for "teacher".
     */
    private fun hasStudent(): Boolean {
        if (rtcMembers.isEmpty()) return false
        for (mutableEntry in rtcMembers) {
            if (mutableEntry.value.role == "student") return true
        }
        return false

    }

    private fun hasTeacher(): Boolean {
        if (rtcMembers.isEmpty()) return false
        for (mutableEntry in rtcMembers) {
            if (mutableEntry.value.role == "teacher") return true
        }
        return false
    }

    /**
     * Joins with the session id string, the token held in roomInfo (refreshToken replaces it),
     * this user's uid and the current role. Only broadcasters act on success: they notify, report
     * the join to the server, start QoS and send the join command. Audience sessions rely on
     * onJoinChannelSuccess.
     */
    private fun joinRtcChannel() {
        rtc.join(
            roomInfo.getSessionIdString(),
            roomInfo.getRtcToken(),
            roomInfo.getUid(),
            role,
            object : YxRTC.JoinRtcCallback {
                override fun onSuccess() {
                    if (isBroadcaster) {
                        drawPlateInputHandler.post {
                            listener.onRtcJoinSucceeded(false)
                        }
                        postJoinRtcSuccess()
                        qosListener.start()
                        if (isBroadcaster) {
                            sendJoinRtcCmd(roomInfo.getUid())
                        }
                    }
                }

                override fun onFailure(error: Int, msg: String) {
                    drawPlateInputHandler.post {
                        YxFudao.clientLogApi?.logClassUCode(-1)
                        closeWithReason(1014)
                        // The SDK error is negated, for example error 17 is reported as
                        // RTC_JOIN_FAIL with detail -17, after closing with 1014.
                        listener.onError(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -error))
                    }
                    YxFudao.clientLogApi?.logSessionStartMessage(error, msg)
                }
            },
            true
        )
    }

    /**
     * On success, broadcasters other than planners and consultants first send their userId over
     * the transport, then members are queried, then the crash handler is installed on the handler
     * thread. A failed join closes with 1013 and reports the SDK code.
     */
    private fun joinRtmChannel() {
        //加入频道
        rtm.joinChannel(roomInfo.getSessionIdText(), object : YxRTM.JoinRtmChannelCallBack {
            override fun onFailure(errorCode: Int, errorMsg: String) {
                drawPlateInputHandler.post {
                    YxFudao.clientLogApi?.logClassICode(-1)
                    closeWithReason(1013)
                    listener.onError(ClassRoomError(ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, errorCode))
                }
            }

            override fun onSuccess() {
                if (isBroadcaster && config.userInfo.role != OnlineRole.PLANNER && config.userInfo.role != OnlineRole.CONSULTANT) {
                    classTransport.sendMessage(config.userInfo.userId)
                }
                //查询当前频道下的成员列表
                queryUser()
                drawPlateInputHandler.post {
                    installCrashHandler()
                }
            }
        })
    }

    /**
     * Called from close(), so the handler restored here is set on the thread that calls close().
     * Clearing both composites cancels the heartbeat, lookups, retries and media work; clear()
     * keeps the composites usable.
     */
    private fun restoreThreadState() {
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler = defaultExceptionHandler
        releaseWifiLock()
        disposables.clear()
        mediaDisposables.clear()
    }

    /**
     * Set by close() so its release steps run once; leave() and closeWithReason do not touch it.
     */
    private var closed = false

    /**
     * closeWithReason runs first, while the heartbeat is still running, so leave-room, RTC leave
     * and RTM release happen before resources are freed. removeCallbacksAndMessages(null) then
     * drops every pending post, including bad-net and drop timeouts. It runs once: the teacher's 下课
     * closes the session and its screen's end closes it again.
     */
    override fun close(reason: Int) {
        if (closed) return
        closed = true
        YxFudao.clientLogApi?.logRtmCallCode(reason)
        // Undoes the register call made in open().
        phoneStateReceiver.unregister(classContext.context)
        // Runs before resources are freed so that, while the heartbeat is still running,
        // leave-room, RTC leave and RTM release are done.
        closeWithReason(reason)
        PaletteBitmapPool.clear()
        PDFStore.releaseAll()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The version check limits PdfRender.closeAll to API 21 and above.
            PdfRender.getInstance().closeAll()
        }
        classContext.executor.shutdown()
        // Removes only the handler keys this transport registered in open(), leaving other
        // handlers on the dispatcher.
        packetDispatcher.unregisterHandlers(classTransport.packetHandlers().keys)
        collectBoardOpsTask.stopRecording()
        restoreThreadState()
        audioThread.quit()
        // These five calls undo the set*Listener calls from open(); clearQosListener runs even
        // when no QoS listener was set.
        rtc.clearChannelListener()
        rtc.clearMediaListener()
        rtc.clearAudioQualityListener()
        rtc.clearNetworkQualityListener()
        rtc.clearQosListener()
        drawPlateInputHandler.removeCallbacksAndMessages(null)
        YxFudao.config.saveLesson("")
    }

    /**
     * Order matters: playout delay, packet handlers, receivers and every listener are set up
     * before the heartbeat starts and both channels are joined, so callbacks from the joins find
     * their handlers in place. closeWithReason's guard is only active once the heartbeat is
     * running.
     */
    override fun open() {
        if (!isBroadcaster) {
            setRtcMinPlayoutDelay()
        }
        // Cleared so that leaveRoomApi will send its request during teardown.
        ClassSession.enabled = false
        YxFudao.clientLogApi?.classSessionOpen(roomInfo.getSessionId().toString())
        collectBoardOpsTask.startRecording()

        packetDispatcher.registerHandlers(classTransport.packetHandlers())
        phoneStateReceiver.register(classContext.context)
        rtm.addReceiveMessageListener(classTransport)
        rtm.addMemberChangeListener(onRtmChannelMemberChangeListener)


        rtm.addConnectionStateListener(onRtmConnectionStateChangeListener)
        rtm.addRtmClientListener(onRTMClientListener)

        rtc.setChannelListener(onRtcChannelListener)
        rtc.setMediaListener(onRtcMediaListener)
        rtc.setAudioQualityListener(onAudioQualityListener)

        rtc.setNetworkQualityListener(onNetworkQualityListener)
        if (isBroadcaster) {
            rtc.setQosListener(qosListener)
        }

        // A beat is forwarded to the listener; a timeout closes with 1017 and an error closes with
        // 1016, each before the listener is told.
        HeartBeatManager.startClassroomHeartBeat(
            roomInfo.getSessionId(),
            {
                drawPlateInputHandler.post {
                    listener.onHeartBeat(it)
                }
            },
            {
                closeWithReason(1017)
                drawPlateInputHandler.post {
                    listener.onHeartBeatTimeout()
                }
            }, {
                closeWithReason(1016)
                drawPlateInputHandler.post {
                    listener.onError(it)
                }
            },
            disposables
        )
        // Started before the joins; a HandlerThread can only be started once, so open() must not
        // be called twice on one session.
        audioThread.start()
        // The RTM join is started first and the RTC join right after; this code does not wait for
        // one before starting the other.
        joinRtmChannel()
        joinRtcChannel()
    }

    /**
     * Passes the system trim level straight to the shared bitmap pool.
     */
    override fun trimMemory(level: Int) {
        PaletteBitmapPool.trimMemory(level)
    }

    /**
     * Skipped once ClassSession.enabled is set. The request is not added to disposables, so the
     * disposables.clear() later in close() does not cancel it.
     */
    private fun leaveRoomApi(type: Int) {
        if (ClassSession.enabled) return
        // Fired with its result ignored; the request carries the close type and the session id.
        roomService.leaveRoom(
            LeaveRoomReq(type, roomInfo.getSessionId())
        ).subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /**
     * Each failure callback sends again, counting attempts. For example, two failures and a
     * success leave joinAttempts at 1, 2, 3 and then 0. Callers pass this user's RTC uid as type.
     */
    internal fun sendJoinRtcCmd(type: Int) {
        joinAttempts++
        classTransport.sendWithCallback(type, {
            YxFudao.clientLogApi?.logClassY()
            joinAttempts = 0
        }, {
            sendJoinRtcCmd(type)
        })

    }

    /**
     * Removes the four listeners open() added and leaves the channel. Teachers outside a
     * SOFTWARE_CHECK_LESSON stay logged in; everyone else logs out. Only closeWithReason calls
     * this.
     */
    private fun releaseRtm() {
        rtm.removeReceiveMessageListener(classTransport)
        rtm.removeMemberChangeListener(onRtmChannelMemberChangeListener)
        rtm.removeConnectionStateListener(onRtmConnectionStateChangeListener)
        rtm.removeRtmClientListener(onRTMClientListener)
        rtm.leave()
        //非预习课的老师不需要退出RTM，其他情况退出RTM
        if (isTeacher && roomInfo.getLessonType() != LessonType.SOFTWARE_CHECK_LESSON.code) {
        } else {
            rtm.logout()
        }
    }

    /**
     * Only backs up the board ops file; the session stays open.
     */
    override fun stop() {
        collectBoardOpsTask.backupOpsFile()
    }

    /**
     * Sends a board sync with isBackPage false; no resource is freed here.
     */
    override fun release() {
        sendTransportState(false)
    }

    /**
     * Tears down the network side with reason 1001 but leaves closed false, so a later close()
     * still frees local resources.
     */
    override fun leave() {
        closeWithReason()
    }

    /**
     * Reports the RTC join to the server with its result ignored; because the request sits in
     * disposables, close() can cancel it while in flight.
     */
    fun postJoinRtcSuccess() {
        YxFudao.clientLogApi?.logClassEnterM()
        roomService.joinRtcRoom(JoinRtcReq(roomInfo.getSessionId())).subscribeOn(Schedulers.io())
            .subscribe({ }, { })
            .addTo(disposables)
    }

    /**
     * Reflects only the RTC join state; RTM connectivity is not considered.
     */
    override val isConnected: Boolean
        get() = rtc.isJoined()

    /**
     * Student-side handling when the mic status is 1. A cached teacher who quits triggers
     * onUserLeft and leaves the cache; a dropped teacher gets notifyBadNet and a 60 s drop
     * timeout. Consultants and planners are removed silently, and other roles are left unchanged.
     */
    private fun handleMemberOffline(uid: Int, reason: Int) {
        val info = rtcMembers[uid]
        info?.let {
            if (it.role == "teacher") {
                if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                    drawPlateInputHandler.post {
                        listener.onUserLeft("")
                    }
                    rtcMembers.remove(uid)
                } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                    notifyBadNet(uid, it)
                    val dropRingRunnable = RtcMemberDroppedRunnable().apply {
                        this.uid = uid
                    }
                    droppedRunnables[uid] = dropRingRunnable
                    drawPlateInputHandler.postDelayed(dropRingRunnable, 60000L)
                }
            } else if (it.role == "consultant" || it.role == "planner") {
                rtcMembers.remove(uid)
            }
        } ?: run {
            // The lookup's map has already put the role into rtcMembers, so the remove calls below
            // undo that entry.
            getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { data ->
                if (data.code == 0 && data.data != null) {
                    when (data.data!!.role) {
                        "teacher" -> {
                            if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                                drawPlateInputHandler.post {
                                    listener.onUserLeft("")
                                }
                                rtcMembers.remove(uid)
                            } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                                // The role comes from the response because it is only placed in
                                // the cache by the lookup's map.
                                notifyBadNet(uid, RtcMemberInfo(uid, data.data!!.role))
                                val dropRingRunnable = RtcMemberDroppedRunnable().apply {
                                    this.uid = uid
                                }
                                droppedRunnables[uid] = dropRingRunnable
                                drawPlateInputHandler.postDelayed(dropRingRunnable, 60000L)
                            }
                        }
                        "consultant", "planner" -> {
                            rtcMembers.remove(uid)
                        }
                        else -> {

                        }
                    }
                }
            }).addTo(disposables)
        }

    }

    /**
     * Passes straight through to classTransport.sendRemoval.
     */
    override fun notifyEvent(userName: String, from: String, sessionId: String) {
        classTransport.sendRemoval(userName, from, sessionId)
    }

    /**
     * Guarded by HeartBeatManager.isClassroomHeartBeatRunning(), and the heartbeat is stopped first, so this
     * teardown runs at most once per session. Later calls from close(), bad-net timeouts or
     * RTM/RTC errors then do nothing. The default 1001 is what leave() passes.
     */
    private fun closeWithReason(type: Int = 1001) {
        //一次课堂就一个心跳
        if (HeartBeatManager.isClassroomHeartBeatRunning()) {
            //只有开启了心跳才说明之前没有调用销毁流程
            HeartBeatManager.stopClassroomHeartBeat(type)
            // Runs after the heartbeat is stopped, so a close triggered from inside this teardown
            // finds the guard false and returns.
            leaveRoomApi(type)
            // Passes the default true to rtc.leave and stops QoS.
            setBroadcasterOnline()
            releaseRtm()
        }
    }

    /**
     * Passes straight through to classTransport.sendTextOp.
     */
    override fun sendEvent(userName: String, from: String, sessionId: String) {
        classTransport.sendTextOp(userName, from, sessionId)
    }

    /**
     * When mute is true, downMic is retried against the server and the result is also broadcast. When
     * false, only the broadcast is sent. sessionId must parse as an Int.
     */
    override fun setAudioStatus(mute: Boolean, userName: String, sessionId: String) {
        if (mute) {
            // The server call is retried with DownMicRetryCallback under disposables, while the
            // toggle is broadcast at once without waiting for it.
            RetryHelper.retry(
                roomService.closeMic(MicOperateResp(sessionId.toInt())),
                disposables,
                DownMicRetryCallback()
            )
            classTransport.sendToggle(mute, userName, sessionId)
        } else {
            classTransport.sendToggle(mute, userName, sessionId)
        }
    }

    /**
     * Used when the mic status is 0. A quit by a teacher or student, or by a consultant or planner
     * when this user is a student in a SOFTWARE_CHECK_LESSON, notifies and removes the cache
     * entry. A drop with the same roles sends notifyBadNet but keeps the entry.
     */
    private fun handleUserOffline(uid: Int, reason: Int) {
        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
            val info = rtcMembers[uid]
            info?.let {
                if (it.role == "teacher" || it.role == "student") {
                    notifyMemberLeft(uid, it)
                    rtcMembers.remove(uid)
                } else if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code
                    && config.userInfo.role == OnlineRole.STUDENT
                    && (it.role == "consultant" || it.role == "planner")
                ) {
                    notifyMemberLeft(uid, it)
                    rtcMembers.remove(uid)
                }
            } ?: run {
                // The uncached path applies the same role rules to the fetched role; the cache
                // entry its map created is removed for matching roles.
                getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { result ->
                    if (result.code == 0 && result.data != null) {
                        when (result.data!!.role) {
                            "teacher", "student" -> {
                                notifyMemberLeft(
                                    uid,
                                    RtcMemberInfo(uid, result.data!!.role)
                                )
                                rtcMembers.remove(uid)
                            }
                            else -> {
                                if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code) {
                                    if (config.userInfo.role == OnlineRole.STUDENT && (result.data!!.role == "consultant" || result.data!!.role == "planner")) {
                                        notifyMemberLeft(
                                            uid,
                                            RtcMemberInfo(uid, result.data!!.role)
                                        )
                                        rtcMembers.remove(uid)
                                    }
                                }
                            }
                        }
                    }
                }, Consumer<Throwable> { }).addTo(disposables)
            }
        } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
            val info = rtcMembers[uid]
            info?.let {
                if (it.role == "teacher" || it.role == "student") {
                    notifyBadNet(uid, it)
                } else if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code
                    && config.userInfo.role == OnlineRole.STUDENT
                    && (it.role == "consultant" || it.role == "planner")
                ) {
                    notifyBadNet(uid, it)
                }
            } ?: run {
                getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { result ->
                    if (result.code == 0 && result.data != null) {
                        when (result.data!!.role) {
                            "teacher", "student" -> {
                                notifyBadNet(uid, RtcMemberInfo(uid, result.data!!.role))
                            }
                            else -> {
                                if (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code) {
                                    if (config.userInfo.role == OnlineRole.STUDENT && (result.data!!.role == "consultant" || result.data!!.role == "planner")) {
                                        notifyBadNet(
                                            uid,
                                            RtcMemberInfo(uid, result.data!!.role)
                                        )

                                    }
                                }
                            }
                        }
                    }
                }).addTo(disposables)
            }
            // Armed for every dropped uid, whatever its role and whether the lookup above has
            // finished; the runnable checks the role again after 60 s. For example, a student who
            // drops and rejoins within 60 s has it cancelled in onUserJoined.
            val dropRingRunnable = RtcMemberDroppedRunnable().apply {
                this.uid = uid
            }

            droppedRunnables[uid] = dropRingRunnable
            drawPlateInputHandler.postDelayed(dropRingRunnable, 60000L)
        }
    }

    /**
     * Syncs the board from classCache.serverLastOpsId; the flag becomes isBackPage, true after an
     * RTM reconnect and false from release().
     */
    private fun sendTransportState(broadcaster: Boolean = false) {
        //defaultType
        classTransport.syncBoard(classCache.serverLastOpsId, isBackPage = broadcaster)
    }

    /**
     * Only closeWithReason calls this, with the default true, which goes to rtc.leave. Planners
     * and consultants are also told they left RTC.
     */
    private fun setBroadcasterOnline(online: Boolean = true) {
        qosListener.stop()
        rtc.leave(online)
        if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
            drawPlateInputHandler.post {
                listener.onObserverLeftRtc()
            }
        }
    }

    /**
     * The map runs on the io scheduler, so roomInfo and rtc.renewToken are updated there before
     * the main thread sees the result. Code 0 with data yields (true, 0), code 0 without data
     * yields (false, 9999), and any other code c yields (false, c).
     */
    override fun refreshToken(callback: ClassSession.UpdateTokenCallback) {
        roomService.rtcToken(
            RtcTokenReq(roomInfo.getLessonToken(), roomInfo.getSessionId())
        ).subscribeOn(Schedulers.io())
            .map<Pair<Boolean, Int>> {
                // Reported for every response, whatever its code.
                RtApiUmengEvent.report("rt_api_room_rtc_token", it.code)
                if (it.code == 0) {
                    it.data?.let {
                        val token = it.rtcToken
                        // Stored so a later joinRtcChannel uses the renewed token.
                        roomInfo.setRtcToken(token)
                        rtc.renewToken(token)
                        Pair<Boolean, Int>(true, 0)
                    } ?: run {
                        Pair<Boolean, Int>(false, 9999)
                    }
                } else {
                    Pair<Boolean, Int>(false, it.code)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                UpdateRtcTokenConsumer(callback),
                UpdateRtcTokenErrorConsumer<Throwable>(callback)
            )
            .addTo(disposables)
    }

    /**
     * Asks the other side for a board sync over the transport.
     */
    override fun reset() {
        classTransport.sendSyncRequest()
    }

    /**
     * Passes the quality and path straight to rtc.startAudioRecording.
     */
    override fun onErrorCode(quality: Int, filePath: String) {
        rtc.startAudioRecording(quality, filePath)
    }

    /**
     * Posts the given state first, then queries RTM members and posts ALL_JOINED as a second event
     * if both student and teacher are present. For example, a teacher joining while the student is
     * already in gives ONLY_TEACHER_JOINED followed by ALL_JOINED. A failed query is ignored.
     */
    internal fun onBroadcasterJoined(state: ClassSession.BroadcasterJoinState) {
        drawPlateInputHandler.post { listener.onBroadcasterJoin(state) }
        rtm.getMembers({
            if (it != null && it.contains(roomInfo.getStudentUsername()) && it.contains(roomInfo.getTeacherUsername())) {
                drawPlateInputHandler.post { listener.onBroadcasterJoin(ClassSession.BroadcasterJoinState.ALL_JOINED) }
            }
        }, { })
    }

    /**
     * Sets the business mic status, which decides whether onUserOffline routes to
     * handleUserOffline (0) or onRoleOffline (1).
     */
    override fun setCode(mode: Int) {
        roomInfo.setBusinessMcStatus(mode)
    }

    /**
     * Dispatches on this user's role: planners and consultants go to handleQuitMember, students to
     * handleMemberOffline, teachers to handleStudentOffline and parents to ignoreOffline. Any
     * other role is not handled.
     */
    private fun onRoleOffline(uid: Int, reason: Int) {
        if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
            handleQuitMember(uid, reason)
        } else if (config.userInfo.role == OnlineRole.STUDENT) {
            handleMemberOffline(uid, reason)
            YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE.code
        } else if (config.userInfo.role == OnlineRole.TEACHER) {
            //老师侧，学生异常断开通知
            handleStudentOffline(uid, reason)
            YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE.code
        } else if (config.userInfo.role == OnlineRole.PARENT) {
            ignoreOffline(uid, reason)
        }
    }

    private fun isSelfUser(userName: String): Boolean {
        return roomInfo.getObserverUserName() == userName
    }

    private fun containsSelf(users: List<String>) =
        users.count { isSelfUser(it) } > 0

    private fun ignoreOffline(uid: Int, reason: Int) {

    }

    /**
     * Only quits are handled: teacher and student entries leave the cache without a listener call,
     * since onUserOffline sends onUserQuit to planners and consultants. Drops and other roles
     * leave everything unchanged.
     */
    private fun handleQuitMember(uid: Int, reason: Int) {
        if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
            val info = rtcMembers[uid]
            info?.let {
                when (it.role) {
                    "teacher" -> {
                        rtcMembers.remove(uid)
                    }
                    "student" -> {
                        rtcMembers.remove(uid)
                    }
                    else -> {

                    }
                }
            } ?: run {
                //缓存中没有，向服务器查询
                getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { result ->
                    if (result.code == 0 && result.data != null) {
                        // The lookup's map has just cached this role, so removing it leaves no
                        // entry for the uid, the same result as the cached path.
                        when (result.data!!.role) {
                            "teacher" -> {
                                rtcMembers.remove(uid)

                            }
                            "student" -> {
                                rtcMembers.remove(uid)

                            }
                            else -> {

                            }
                        }
                    }

                }).addTo(disposables)
            }
        }
    }

    /**
     * Teacher-side counterpart of handleMemberOffline with the roles swapped: a student's quit
     * notifies and leaves the cache, a student's drop gets notifyBadNet and a 60 s timeout, and
     * consultants and planners are removed silently.
     */
    private fun handleStudentOffline(uid: Int, reason: Int) {
        //处理老师侧缓存学生并且处理网络或者说退出课堂
        val info = rtcMembers[uid]
        if (info != null) {
            if (info.role == "student") {
                if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                    drawPlateInputHandler.post { listener.onUserLeft("") }
                    rtcMembers.remove(uid)
                } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                    notifyBadNet(uid, info)
                    val dropRingRunnable = RtcMemberDroppedRunnable().apply {
                        this.uid = uid
                    }

                    droppedRunnables[uid] = dropRingRunnable
                    drawPlateInputHandler.postDelayed(dropRingRunnable, 60000L)
                }
            } else if (info.role == "consultant" || info.role == "planner") {
                rtcMembers.remove(uid)
            }
        } else {
            getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { result ->
                if (result.code == 0 && result.data != null) {
                    when (result.data!!.role) {
                        "student" -> {
                            if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT.code) {
                                drawPlateInputHandler.post { listener.onUserLeft("") }
                                rtcMembers.remove(uid)
                            } else if (reason == YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED.code) {
                                notifyBadNet(uid, RtcMemberInfo(uid, result.data!!.role))
                                val dropRingRunnable = RtcMemberDroppedRunnable().apply {
                                    this.uid = uid
                                }

                                droppedRunnables[uid] = dropRingRunnable
                                drawPlateInputHandler.postDelayed(dropRingRunnable, 60000L)
                            }
                        }
                        "consultant", "planner" -> {
                            rtcMembers.remove(uid)
                        }
                        else -> {

                        }
                    }
                }

            }).addTo(disposables)
        }
    }

    /**
     * Public access to the same lookup, so subscribing also fills rtcMembers and remoteMembers.
     */
    override fun fetchUserRole(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        return getUserRoleByRtcUid(uid)
    }

    /**
     * The uid is set with apply right before posting; the default -1 marks an unset runnable,
     * which does nothing. After 60 s without a rejoin, a cached teacher or student, or a
     * consultant or planner when this user is a student in a SOFTWARE_CHECK_LESSON, is reported as
     * gone and removed.
     */
    inner class RtcMemberDroppedRunnable : Runnable {
        var uid: Int = -1
        override fun run() {
            if (uid == -1) return
            val info = rtcMembers[uid]
            info?.let {
                if (it.role == "teacher" || it.role == "student" ||
                    (roomInfo.getLessonType() == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                            && (it.role == "consultant" || it.role == "planner"))) {
                    notifyStudentLeftSelf(uid, it)
                    rtcMembers.remove(uid)
                }
            } ?: run {
                // The uncached path acts only on teacher and student; a fetched consultant or
                // planner stays in the cache the lookup created.
                getUserRoleByRtcUid(uid).subscribe(Consumer<YxHttpResult<UserRoleInfoResp>> { result ->
                    if (result.code == 0 && result.data != null) {
                        when (result.data!!.role) {
                            "teacher", "student" -> {
                                notifyStudentLeftSelf(
                                    uid,
                                    RtcMemberInfo(uid, result.data!!.role)
                                )
                                rtcMembers.remove(uid)
                            }
                            else -> {

                            }
                        }
                    }

                }, Consumer<Throwable> { }).addTo(disposables)
            }
        }
    }

    /**
     * Role strings are compared against "teacher", "student", "consultant" and "planner"
     * throughout this class; any other value matches no branch.
     */
    class RtcMemberInfo(val uid: Int, val role: String)

    /**
     * Only broadcasters get onUserLeft, always with an empty name.
     */
    private fun notifyStudentLeftSelf(uid: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateInputHandler.post { listener.onUserLeft("") }
        }
    }

    /**
     * Broadcasters get onSelfBadNet with detail 3 even though the drop is remote. Audience
     * sessions count all cached entries: with exactly 2, a dropped teacher gives TEACHER_BAD and a
     * dropped student gives STUDENT_BAD; with 1 or 3 entries, ALL_BAD. A cached planner counts
     * toward the size.
     */
    private fun notifyBadNet(uid: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            YxFudao.clientLogApi?.logClassEnterQ()
            drawPlateInputHandler.post {
                listener.onSelfBadNet(
                    ClassRoomError(
                        ClassRoomErrorCode.CLASS_ROOM_BAD_NET,
                        3
                    )
                )
            }
        } else {
            if (rtcMembers.size == 2) {
                if (info.role == "teacher") {
                    drawPlateInputHandler.post {
                        listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.TEACHER_BAD)
                    }
                } else if (info.role == "student") {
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
    }

    /**
     * Same rule as notifyStudentLeftSelf: only broadcasters hear about it, with an empty name.
     */
    private fun notifyMemberLeft(uid: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateInputHandler.post {
                listener.onUserLeft("")
            }
        }
    }

    /**
     * Passes straight through to classTransport.sendCommand.
     */
    override fun sendMessage(userName: String, state: Int, from: String) {
        classTransport.sendCommand(userName, state, from)
    }

    /**
     * Same pattern as setAudioStatus. sessionId must parse as an Int.
     */
    override fun updateStream(removeAble: Boolean, userName: String, sessionId: String) {
        if (removeAble) {
            // Mirrors the mute path of setAudioStatus: openMic is retried with UpMicRetryCallback
            // while the state update is broadcast at once.
            RetryHelper.retry(
                roomService.openMic(MicOperateResp(sessionId.toInt())),
                disposables,
                UpMicRetryCallback()
            )
            classTransport.sendStateUpdate(removeAble, userName, sessionId)
        } else {
            classTransport.sendStateUpdate(removeAble, userName, sessionId)
        }
    }

    /**
     * Returns a cold Flowable, so nothing is requested until it is subscribed, and each
     * subscription sends a new request. The map caches the role in rtcMembers and remoteMembers on
     * the main thread, and only when code == 0 and data is non-null.
     */
    private fun getUserRoleByRtcUid(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        return roomService.getUserInfoByRtc(
            UserRoleInfoReq(roomInfo.getLessonId(), roomInfo.getSessionId(), uid)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.code == 0 && it.data != null) {
                    rtcMembers[uid] = RtcMemberInfo(uid, it.data!!.role)
                    remoteMembers[uid] = RtcMemberInfo(uid, it.data!!.role)
                }
                // The response is passed on unchanged, so subscribers see a server failure as a
                // non-zero code, not as an error.
                it
            }
    }

    /**
     * Logs the requested role, then sets it on rtc: BROADCASTER as 1 and AUDIENCE as 2. The return
     * value is whatever rtc.setClientRole returns; role-dependent state here is only updated later
     * in onClientRoleChanged.
     */
    override fun mapRole(role: ClientRole): Int {
        YxFudao.clientLogApi?.logClassJText(
            if (role == ClientRole.BROADCASTER) {
                "broadcaster"
            } else {
                "audience"
            }
        )
        return when (role) {
            ClientRole.BROADCASTER -> rtc.setClientRole(1)
            ClientRole.AUDIENCE -> rtc.setClientRole(2)
        }
    }

    /**
     * Passes straight through to classTransport.sendAnnotation.
     */
    override fun sendCommand(userName: String, from: String, sessionId: String) {
        classTransport.sendAnnotation(userName, from, sessionId)
    }

}
