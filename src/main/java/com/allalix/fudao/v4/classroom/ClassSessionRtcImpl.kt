/*
 * Runs one live classroom session over two channels: an RTM signalling channel that carries
 * whiteboard and control packets, and an RTC audio/video channel. open() registers the message
 * handlers and all RTM/RTC listeners and starts the heartbeat, then joins RTM and RTC one after
 * the other without waiting for either. SDK callbacks mostly reach the UI by posting to
 * drawPlateHandler, so listener methods run on that handler's thread. Remote RTC users are tracked
 * in rtcMembers, which maps an RTC uid to a role fetched from the server on demand, and offline
 * events are routed by the local user's role and roomInfo.businessMcStatus. Teardown goes through
 * leaveRtcAndStop, which acts only while the heartbeat is running, and close(), which runs once
 * and also frees shared caches and threads, so an instance cannot be opened again.
 */
package com.allalix.fudao.v4.classroom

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
import com.allalix.fudao.palette.v4.DrawPlate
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
import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.JoinRtcReq
import com.allalix.fudao.v4.api.entity.LeaveRoomReq
import com.allalix.fudao.v1.api.entity.LessonType
import com.allalix.fudao.v4.api.entity.MicOperateResp
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.api.entity.RtcTokenReq
import com.allalix.fudao.v4.api.entity.UserRoleInfoReq
import com.allalix.fudao.v4.api.entity.UserRoleInfoResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_BECOME_AUDIENCE
import com.allalix.fudao.v4.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_DROPPED
import com.allalix.fudao.v4.rtc.YxRTC.RtcOfflineReason.USER_OFFLINE_QUIT
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.network.YxHttpResult
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * ClassSession backed by a YxRTM signalling client and a YxRTC media engine. The initial role only
 * sets the starting isBroadcaster value, and later role changes arrive through
 * onClientRoleChanged.
 */
class ClassSessionRtcImpl(rtm: YxRTM,
                                   rtc: YxRTC,
                                   drawPlate: DrawPlate,
                                   config: YxFudaoConfig,
                                   roomResp: JoinRoomResp,
                                   role: ClientRole,
                                   isTeacher: Boolean,
                                   listener: ClassSession.Listener) : ClassSession {

    val rtm: YxRTM = rtm
    val rtc: YxRTC = rtc
    private val config: YxFudaoConfig = config
    /**
     * Mutable because the RTC engine can change the local role mid-session, and
     * onClientRoleChanged then rewrites it.
     */
    private var clientRole: ClientRole = role
    private val isTeacher: Boolean
    internal val listener: ClassSession.Listener = listener
    /**
     * Computed once here. classTransport, whiteboard and stateReport get this first value at
     * construction, so onClientRoleChanged must push every later change into each of them by hand.
     */
    var isBroadcaster = clientRole == ClientRole.BROADCASTER
    /**
     * Built from the local user's session id and the room's session id. It is registered in open()
     * only when broadcasting and started only after a successful RTC join as broadcaster.
     */
    private val qosListener = YxRTCQoSListenerImpl(config.userInfo.sessionId, roomResp.sessionId)
    /**
     * Holds the session's Rx subscriptions, including those of CollectBoardOpsTask and the
     * heartbeat. restoreThreadAndStop clears it, which cancels any pending role lookups, token
     * refreshes and mic retries.
     */
    private val disposables = CompositeDisposable()
    private val roomService: RoomService by lazy { createService(sClass = RoomService::class.java) }
    /**
     * roomInfo is shared with the transport and whiteboard, and its rtcToken and businessMcStatus
     * are rewritten in place during the session.
     */
    override val roomInfo = RoomInfo.create(roomResp)
    /**
     * Started in open() before the joins and quit in close(). Because a thread cannot be started
     * twice, open() works only once per instance.
     */
    private val audioThread = HandlerThread("audio-message-thread")
    private val classCache = ClassCacheImpl(roomInfo.sessionId, config.context, config.classCacheName)
    internal val drawPlateHandler = DrawPlateInputHandler(drawPlate)
    private val classContext = ClassContext(drawPlate.context, drawPlateHandler, classCache)
    private val video: YxRTC.Video by lazy { rtc.getVideo() }
    private val audio: YxRTC.Audio by lazy { rtc.getAudio() }
    /**
     * Shares the session's disposables, so clearing them in close() also drops its subscriptions.
     */
    private val collectBoardOpsTask = CollectBoardOpsTask(config, isTeacher, roomInfo, disposables)
    private val packetDispatcher = PacketDispatcher()
    /**
     * Captured from the thread that builds the session. restoreThreadAndStop puts it back, and the
     * crash handler hands crashes on to it.
     */
    private val defaultExceptionHandler = Thread.currentThread().uncaughtExceptionHandler
    /**
     * Kept apart from disposables so the transport's subscriptions can be owned separately, though
     * both are cleared together on stop.
     */
    private val transportDisposables = CompositeDisposable()
    /**
     * The first lambda receives an RTM user name from a join notification. The second receives an
     * RTM uid and an RTC user id from a join-RTC command.
     */
    private val classTransport = ClassTransportImpl(rtm, roomInfo, transportDisposables, listener, packetDispatcher, classContext,
            collectBoardOpsTask, isBroadcaster, isTeacher, audioThread,
            {
                if (YxFudao.isLoginEnabled) {
                    "JoinRoomNotify userName == $it"
                }
                // Only a broadcaster reacts, and only to the room's own student or teacher name.
                // Any other user's notice is ignored.
                if (isBroadcaster) {
                    if (it == roomInfo.studentUserName || it == roomInfo.teacherUserName) {

                        // 两秒内重复的加入通知不再处理
                        if (System.currentTimeMillis() - lastJoinNotifyTime < 2000) {
                            return@ClassTransportImpl

                        }
                        lastJoinNotifyTime = System.currentTimeMillis()
                        // onResumed is posted, not called, so it runs on the drawing thread like
                        // the other listener calls.
                        drawPlateHandler.post {
                            this@ClassSessionRtcImpl.listener.onResumed()
                        }
                    }
                }
            },
            { rtmUid, userId ->

                YxFudao.clientLogApi?.receivedNotifyJoinRtcCmd(userId)

                // Starts a role lookup only for unknown uids. The lookup fills rtcMembers inside
                // getUserRoleByRtcUid's map step, and both results and errors of the subscription
                // are ignored here.
                if (!rtcMembers.containsKey(userId) || rtcMembers[userId] == null) {
                    getUserRoleByRtcUid(userId).subscribe({ }, { })
                }

                // A broadcaster pauses whenever the join-RTC command arrives, whatever role the
                // sender has.
                if (isBroadcaster) {

                    YxFudao.clientLogApi?.log("broadcaster remote joined")

                    drawPlateHandler.post {
                        this@ClassSessionRtcImpl.listener.onPaused()
                    }
                }

            })
    override val richMedia = RichMediaImpl(classTransport)
    /**
     * Takes YxFudao.config rather than the constructor's config, plus the broadcaster flag as it
     * was at construction.
     */
    override val whiteboard = WhiteboardImpl(drawPlate, classTransport, drawPlateHandler, roomInfo, classCache, classContext, YxFudao.config, isBroadcaster, listener)
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * Registered in open() and unregistered in close(), so it needs the same context both times.
     */
    private val phoneStateReceiver = PhoneStateReceiver(this)
    override val stateReport = StateReportImpl(classTransport, isBroadcaster)
    /**
     * Read by the join-notify lambda above. That lambda runs only after construction, so the later
     * declaration is already set.
     */
    internal var lastJoinNotifyTime = 0L

    /**
     * RTC uid to server-side role of remote users currently treated as present. Offline, drop and
     * role-change handling remove entries, and getRemoteMembers exposes this live map.
     */
    private val rtcMembers = mutableMapOf<Int, RtcMemberInfo>()
    /**
     * One pending drop timer per uid. onUserJoined uses it to cancel the 60 s removal when the
     * same uid comes back.
     */
    private val droppedRunnables = mutableMapOf<Int, Runnable>()
    /**
     * Gets the same entries as rtcMembers when a lookup succeeds, but this class only adds to it.
     * It keeps every role ever resolved and is returned by getLocalMembers.
     */
    private val cachedRtcMembers = mutableMapOf<Int, RtcMemberInfo>()

    private val userStateService: UserStateService by lazy {
        createService(sClass = UserStateService::class.java)
    }

    /**
     * Registered in open() and removed in leaveRtmChannels together with the other RTM listeners.
     */
    private val onRtmChannelMemberChangeListener = RtmChannelMemberChangeListener(this)


    init {

        // isTeacher has no initializer at its declaration, so it is assigned here.
        this.isTeacher = isTeacher
    }

    /**
     * 安装线程异常处理
     */
    private fun installCrashHandler() {
        // This replaces the handler only for the current thread. installCrashHandler() is posted
        // to drawPlateHandler, so it covers that thread. The state report and whiteboard crash
        // hook run first; after 500 ms the crash is passed on wrapped in ClassroomException.
        Thread.currentThread().uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, e ->
            stateReport.reportClientState(ClientState.ProgramCrash)
            // Undo is applied to the board before the crash is logged and handed on.
            whiteboard.undo()
            YxFudao.clientLogApi?.classCrash(e.toString())
            Thread.sleep(500L)
            defaultExceptionHandler.uncaughtException(t, ClassroomException(cause = e))
        }
        // Requires the draw plate's context to be an Activity. Any other context makes this cast
        // throw on the drawing thread.
        val ctx = classContext.context as Activity
        // Keeps the display on for the session.
        ctx.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The lock is reference counted, so each call here adds one hold, while releaseWifiLock
        // releases once and then drops the object.
        acquireWifiLock()
    }

    /**
     * Reads the RTM channel's member names to decide readiness. A broadcaster gets onReady, and
     * anyone else gets a BroadcasterJoinState.
     */
    internal fun queryUser() {
        if (YxFudao.isLoginEnabled) {
        }
        // A null list produces no callback and no retry. Only the error path schedules another
        // query.
        rtm.getMembers({ list ->
            if (list != null) {
                val studentUserName = roomInfo.studentUserName
                val teacherUserName = roomInfo.teacherUserName
                // Normal broadcasters need both the student and the teacher in the channel. A
                // planner or consultant broadcaster becomes ready only in a software-check lesson
                // once the student is present.
                if (isBroadcaster) {
                    if (config.userInfo.role != OnlineRole.PLANNER && config.userInfo.role != OnlineRole.CONSULTANT) {
                        if (list.contains(studentUserName) && list.contains(teacherUserName)) {
                            drawPlateHandler.post {
                                listener.onReady()
                            }
                        }
                    } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && list.contains(studentUserName)) {
                        drawPlateHandler.post {
                            listener.onReady()
                        }
                    }
                } else if (list.contains(studentUserName) && list.contains(teacherUserName)) {
                    drawPlateHandler.post {
                        listener.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ALL_ALREADY_IN)
                    }
                } else if (list.contains(studentUserName)) {
                    drawPlateHandler.post {
                        listener.onBroadcasterJoined(ClassSession.BroadcasterJoinState.STUDENT_ALREADY_IN)
                    }
                } else if (list.contains(teacherUserName)) {
                    drawPlateHandler.post {
                        listener.onBroadcasterJoined(ClassSession.BroadcasterJoinState.TEACHER_ALREADY_IN)
                    }
                } else {
                    drawPlateHandler.post {
                        listener.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ALL_NOT_IN)
                    }
                }
            }
        }, { error ->
            drawPlateHandler.post {
                YxFudao.clientLogApi?.rtmInnerError(-2)
                // A null error is reported as code -1 with an empty description.
                listener.onMessageReceived(error?.errorCode ?: -1, error?.errorDescription ?: "")
            }
            // 查询失败5秒后重试
            drawPlateHandler.postDelayed({
                queryUser()
            }, 5000)
        })
    }

    /**
     * 释放wifi锁
     */
    private fun releaseWifiLock() {
        // A release that throws is ignored, and the field is cleared either way, so the next
        // acquire creates a fresh lock.
        if (wifiLock != null) {
            try {
                wifiLock!!.release()
            } catch (e: Exception) {
            } finally {
                wifiLock = null
            }
        }
    }


    private fun setRtcParameters() {
        // Applied only by a non-broadcaster, from open(), before the RTC join.
        rtc.setParameters("{\"rtc.min_playout_delay\":50}")
    }

    /**
     * 获取wifi锁
     */
    private fun acquireWifiLock() {
        // The lock is created once and reused. Any failure while creating or acquiring it leaves
        // the field null, so the next call starts over.
        try {
            if (wifiLock == null) {
                val wifiService = classContext.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiLock = wifiService.createWifiLock("dravotec wifi lock")
                wifiLock!!.setReferenceCounted(true)
            }
            wifiLock!!.acquire()
        } catch (e: Exception) {
            wifiLock = null
        }
    }


    /**
     * The role strings compared here are the exact lowercase values cached by getUserRoleByRtcUid.
     * An empty map gives false.
     */
    private fun hasConsultantOrPlanner(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            rtcMembers.forEach {
                if (it.value.role == "consultant" || it.value.role == "planner") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Used by onClientRoleChanged to see whether a student is still known in the channel.
     */
    private fun hasStudent(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            rtcMembers.forEach {
                if (it.value.role == "student") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Used by onClientRoleChanged to see whether a teacher is still known in the channel.
     */
    private fun hasTeacher(): Boolean {
        if (rtcMembers.isNotEmpty()) {
            rtcMembers.forEach {
                if (it.value.role == "teacher") {
                    return true
                }
            }
        }
        return false
    }

    private fun joinRtc() {
        // Joins with the current clientRole, so a role change before joining decides which role
        // the engine starts in.
        rtc.join(roomInfo.sessionIdText, roomInfo.rtcToken, roomInfo.uid, clientRole, object : YxRTC.JoinRtcCallback {
            override fun onJoinFailed(code: Int, msg: String) {
                if (YxFudao.isLoginEnabled) {
                }
                // Example: join failure code 17 stops the session with reason 1014 and reports
                // RTC_JOIN_FAIL carrying -17.
                drawPlateHandler.post {
                    YxFudao.clientLogApi?.rtcError(-1)
                    leaveRtcAndStop(1014)
                    listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTC_JOIN_FAIL, -code))
                }
                YxFudao.clientLogApi?.rtcJoinChannelFail(code, msg)
            }

            override fun onJoinSuccess() {
                if (YxFudao.isLoginEnabled) {
                }
                // Only a broadcaster acts on success: it notifies enabled=false, reports the join
                // to the server, starts QoS sampling and sends the join-RTC command. An audience
                // join has no effect here.
                if (isBroadcaster) {
                    drawPlateHandler.post {
                        listener.onEnabledChanged(false)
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

    private fun joinRtm() {
        // The RTM channel name is the room's session id as a string.
        rtm.joinChannel(roomInfo.sessionIdString, object : YxRTM.JoinRtmChannelCallBack {

            // Posted so the stop with reason 1013 and the error callback run on the drawing thread
            // in that order.
            override fun onFailure(code: Int, errorMsg: String) {
                drawPlateHandler.post {
                    YxFudao.clientLogApi?.rtmInnerError(-1)
                    leaveRtcAndStop(1013)
                    listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, code))
                }
            }

            override fun onSuccess() {
                // Normal broadcasters tell the transport to remove the item keyed by their own
                // session id before members are queried.
                if (isBroadcaster && config.userInfo.role != OnlineRole.PLANNER && config.userInfo.role != OnlineRole.CONSULTANT) {
                    classTransport.removeItem(config.userInfo.sessionId)
                }
                queryUser()
                drawPlateHandler.post {
                    // Posted so the crash handler is installed on drawPlateHandler's thread,
                    // because installCrashHandler only changes the thread it runs on.
                    installCrashHandler()
                }
            }

        })
    }

    /**
     * Restores the handler of whichever thread calls this, then releases the Wi-Fi lock and
     * cancels every Rx subscription of the session.
     */
    private fun restoreThreadAndStop() {
        Thread.currentThread().uncaughtExceptionHandler = defaultExceptionHandler
        releaseWifiLock()
        disposables.clear()
        transportDisposables.clear()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 接口实现
    ///////////////////////////////////////////////////////////////////////////

    private var closed = false

    override fun close(reason: Int) {
        // Once only: 下课 or a room error closes the session and the activity's onDestroy closes it
        // again (a second unregister and writer close would throw).
        if (closed) return
        closed = true
        // The close reason is logged before anything is torn down.
        YxFudao.clientLogApi?.classSessionCloseWithReason(reason)
        phoneStateReceiver.unregister(classContext.context)
        // Does nothing if the heartbeat already stopped through an error, disconnect or destroy(),
        // so the server then sees that earlier reason instead.
        leaveRtcAndStop(reason)
        // 清空缓存
        PaletteBitmapPool.clear()
        PDFStore.releaseAll()
        // 销毁PDF渲染流
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PdfRender.getInstance().closeAll()
        }
        // 停止任务执行器
        classContext.executor.shutdown()
        // 停止消息处理
        packetDispatcher.unregisterHandlers(classTransport.processors.keys)
        // 停止收集数据
        collectBoardOpsTask.stop()

        restoreThreadAndStop()
        // After this the audio thread cannot be restarted, so the instance is finished.
        audioThread.quit()
        // Detaches every RTC listener set in open(), so late engine callbacks no longer reach this
        // session.
        rtc.clearChannelListener()
        rtc.clearMediaListener()
        rtc.clearAudioQualityListener()
        rtc.clearNetworkQualityListener()
        rtc.clearQosListener()
        // Drops every pending post and timer on the drawing handler, including the query retry,
        // the bad-net and rejoin timers and member drop runnables.
        drawPlateHandler.removeCallbacksAndMessages(null)
        YxFudao.config.saveLesson("")
    }


    /**
     * Order matters: message handlers and every listener are attached, the heartbeat is started
     * and the audio thread runs before either join, so no early callback or packet is missed.
     */
    override fun open() {
        if (!isBroadcaster) {
            setRtcParameters()
        }

        // With debug mode off, leaveRoomApi reports leaves to the server.
        ClassSession.debugEnabled = false

        YxFudao.clientLogApi?.classSessionOpen(roomInfo.sessionId.toString())
        // 开始收集数据
        collectBoardOpsTask.start()
        // 注册消息解码检查
        packetDispatcher.registerHandlers(classTransport.processors)

        phoneStateReceiver.register(classContext.context)

        rtm.addOnReceiveMessageListener(classTransport)

        rtm.addOnChannelMemberChangeListener(onRtmChannelMemberChangeListener)

        rtm.addOnConnectionStateChangeListener(onRtmConnectionStateChangeListener)

        rtm.addOnRTMClientListener(onRTMClientListener)

        rtc.setChannelListener(onRtcChannelListener)

        rtc.setMediaListener(onRtcMediaListener)

        rtc.setAudioQualityListener(onAudioQualityListener)

        rtc.setNetworkQualityListener(onNetworkQualityListener)

        // Registered only if the client is a broadcaster when open() runs.
        if (isBroadcaster) {
            rtc.setQosListener(qosListener)
        }


        // Heartbeat ticks are forwarded to the listener. The second callback stops with 1017 and
        // reports a disconnect, and the error callback stops with 1016. A running heartbeat is
        // what lets leaveRtcAndStop act.
        HeartBeatManager.startClassHeartBeat(roomInfo.sessionId, {
            drawPlateHandler.post {
                listener.onHeartBeat(it)
            }
        }, {
            leaveRtcAndStop(1017)
            drawPlateHandler.post {
                listener.onDisconnected()
            }
        }, { error ->
            leaveRtcAndStop(1016)
            drawPlateHandler.post {
                listener.onRoomErrorServer(error)
            }
        }, disposables)

        audioThread.start()

        YxFudao.uploadNetworkState()
        // RTM is joined first, but joinRtc is started at once without waiting for the RTM result.
        joinRtm()
        joinRtc()
    }


    override fun trimMemory(level: Int) {
        // Forwards the system memory level to the shared bitmap pool.
        PaletteBitmapPool.trimMemory(level)
    }

    override fun backupBoardOps() {
        collectBoardOpsTask.backup()
    }

    override fun resume() {
        // Syncs from the cache's last server op id in pages of 100, as a normal sync rather than a
        // reconnect sync.
        syncBoardOps(false)
    }

    override fun destroy() {
        // Stops with the default reason 1001 but skips close()'s cleanup of caches, threads and
        // listeners.
        leaveRtcAndStop()
    }

    override val audioEngine: YxRTC.Audio get() = audio

    override val videoEngine: YxRTC.Video get() = video

    override fun isOpen(): Boolean {
        // Reports only the RTC join state, so a session whose RTM side dropped can still count as
        // open.
        return rtc.isJoined()
    }

    /**
     * Sends the leave with its reason on the IO scheduler and ignores the result. It is not added
     * to disposables, so clearing them right after does not cancel it.
     */
    private fun leaveRoomApi(disconnectReason: Int) {
        if (ClassSession.debugEnabled) {
            return
        }
        roomService.leaveRoom(LeaveRoomReq(disconnectReason, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
    }

    /**
     * Requests board data for the uid. On failure it calls itself again at once, and
     * joinAttemptCount counts tries since the last success. Example: two failures then a success
     * give counts 1, 2, 3, then reset to 0.
     */
    internal fun sendJoinRtcCmd(uid: Int) {
        joinAttemptCount++
        classTransport.fetchBoardData(uid, {
            YxFudao.clientLogApi?.sendNotifyJoinRtcSuccess()
            joinAttemptCount = 0
        }, {
            sendJoinRtcCmd(uid)
        })
    }

    /**
     * Tells the server the RTC join succeeded. Errors are ignored, and the call is cancelled if
     * disposables are cleared first.
     */
    fun postJoinRtcSuccess() {
        YxFudao.clientLogApi?.reportJoinRtcChannelSuccess()
        roomService.joinRtcRoom(JoinRtcReq(roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
                .addTo(disposables)
    }

    /**
     * Only the first caller while the heartbeat runs does the work, because it stops the
     * heartbeat. Example: onError stops with 1014, then close(2000) finds the heartbeat stopped
     * and skips the leave, so the server only receives 1014.
     */
    private fun leaveRtcAndStop(disconnectReason: Int = 1001) {
        if (HeartBeatManager.isClassHeartBeatRunning()) {
            HeartBeatManager.stopClassHeartBeat(disconnectReason)
            leaveRoomApi(disconnectReason)
            stopQosAndRtc()
            leaveRtmChannels()
        }
    }

    private fun syncBoardOps(reconnect: Boolean = false) {
        // Requests ops after the cache's last server op id, 100 per page, and the reconnect flag
        // tells the transport why it is syncing.
        classTransport.syncBoard(classCache.serverLastOpsId, 100, reconnect)
    }

    /**
     * True as soon as any listed name equals the room's observer user name. An empty list gives
     * false.
     */
    private fun containsSelf(list: List<String>): Boolean {
        list.forEach {
            if (isObserverUser(it))
                return true
        }
        return false
    }

    private fun isObserverUser(userName: String): Boolean {
        return roomInfo.observerUserName == userName
    }

    /**
     * 心跳停止时停掉RTC和QOS
     */
    private fun stopQosAndRtc(leave: Boolean = true) {
        if (YxFudao.isLoginEnabled) {
        }
        qosListener.stop()
        rtc.leave(leave)
        if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
            drawPlateHandler.post {
                listener.onStopped()
            }
        }
    }

    /**
     * Removes the four RTM listeners added in open() before leaving the channel, so the leave
     * itself triggers none of them.
     */
    private fun leaveRtmChannels() {
        rtm.removeOnReceiveMessageListener(classTransport)
        rtm.removeOnChannelMemberChangeListener(onRtmChannelMemberChangeListener)
        rtm.removeOnConnectionStateChangeListener(onRtmConnectionStateChangeListener)
        rtm.removeOnRTMClientListener(onRTMClientListener)
        rtm.leaveChannel()
        // Teachers stay logged in to RTM after a normal lesson, while every other user, and a
        // teacher in a software-check lesson, log out.
        if (!isTeacher || roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code) {
            rtm.logoutRtm()
        }
    }

    /**
     * Maps broadcaster to 1 and audience to 2 for the engine and returns its result. clientRole
     * itself changes only when onClientRoleChanged fires.
     */
    override fun resolveRole(role: ClientRole): Int {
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

    override fun fetchUserRole(uid: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        return getUserRoleByRtcUid(uid)
    }

    /**
     * Nothing is sent until someone subscribes. The map step runs on the main thread and caches
     * the role in both member maps only for code 0 with data, and still passes every result on.
     */
    private fun getUserRoleByRtcUid(userId: Int): Flowable<YxHttpResult<UserRoleInfoResp>> {
        val lessonId = roomInfo.lessonId
        val channelName = roomInfo.sessionId
        return roomService.getUserInfoByRtc(UserRoleInfoReq(lessonId, channelName, userId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map {
                    if (it.code == 0 && it.data != null) {
                        rtcMembers.put(userId, RtcMemberInfo(userId, it.data!!.role))
                        cachedRtcMembers.put(userId, RtcMemberInfo(userId, it.data!!.role))
                    }
                    it
                }
    }

    /**
     * Outcomes: code 0 with data stores and renews the token and succeeds. Code 0 without data
     * fails with 9999, any other code c fails with c, and a request error fails with 9999.
     */
    override fun updateToken(callback: ClassSession.UpdateTokenCallback) {
        roomService.rtcToken(RtcTokenReq(roomInfo.lessonToken, roomInfo.sessionId))
                .subscribeOn(Schedulers.io())
                .map {
                    RtApiUmengEvent.report("rt_api_room_rtc_token", it.code)
                    if (it.code == 0) {
                        if (it.data != null) {
                            val data = it.data!!
                            // The token is stored in roomInfo before renewing it, so a later
                            // joinRtc uses the new one. This map step runs on the IO scheduler.
                            roomInfo.rtcToken = data.rtcToken
                            rtc.renewToken(data.rtcToken)
                            Pair(true, 0)
                        } else {
                            Pair(false, 9999)
                        }
                    } else {
                        Pair(false, it.code)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ code ->
                    if (code.first) {
                        callback.onSuccess()
                    } else {
                        callback.onTokenUpdateError(ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR, code.second))
                    }
                }, {
                    callback.onTokenUpdateError(ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR, 9999))
                })
                .addTo(disposables)
    }

    override fun reportError(type: Int, filePath: String) {
        // Plays an engine sound effect, with the type as the effect id and the file path as its
        // source.
        rtc.playEffect(type, filePath)
    }

    override fun switchChannel(userName: String, from: String, sessionId: String) {
        // Each of these three channel methods forwards its arguments to a different transport send
        // call.
        classTransport.sendStatus(userName, from, sessionId)
    }

    override fun leaveChannel(userName: String, from: String, sessionId: String) {
        classTransport.sendAnswer(userName, from, sessionId)
    }

    override fun joinChannel(userName: String, from: String, sessionId: String) {
        classTransport.sendOpLog(userName, from, sessionId)
    }

    override fun pause() {
        // Clears the whiteboard through the transport.
        classTransport.clearBoard()
    }

    override fun sendMessage(userName: String, type: Int, from: String) {
        classTransport.sendCommand(userName, type, from)
    }

    /**
     * Only when publish is true is the close-mic request sent through RetryHelper. The signal is
     * sent in both cases. sessionId must be numeric for toInt.
     */
    override fun unpublishStream(publish: Boolean, userName: String, sessionId: String) {
        if (publish) {
            RetryHelper.retry(roomService.closeMic(MicOperateResp(sessionId.toInt())), disposables, DownMicResultListener())
            classTransport.sendSignal(publish, userName, sessionId)
        } else {
            classTransport.sendSignal(publish, userName, sessionId)
        }
    }

    /**
     * Mirrors unpublishStream: an open-mic request is sent through RetryHelper only when publish
     * is true, and the broadcast is sent either way.
     */
    override fun publishStream(publish: Boolean, userName: String, sessionId: String) {
        if (publish) {
            RetryHelper.retry(roomService.openMic(MicOperateResp(sessionId.toInt())), disposables, UpMicResultListener())
            classTransport.sendBroadcast(publish, userName, sessionId)
        } else {
            classTransport.sendBroadcast(publish, userName, sessionId)
        }
    }

    /**
     * A broadcaster always gets bad-net code 3. Otherwise, with exactly two known members, the
     * dropped member's role picks TEACHER_BAD or STUDENT_BAD, and any other member count gives
     * ALL_BAD. Example: members {teacher, student, planner} with the teacher dropping gives
     * ALL_BAD.
     */
    private fun reportBadNet(userId: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            YxFudao.clientLogApi?.rtcBadNetwork()
            drawPlateHandler.post {
                listener.onRoomError(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 3))
            }
        } else if (rtcMembers.size == 2) {
            if (info.role == "teacher") {
                drawPlateHandler.post {
                    listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.TEACHER_BAD)
                }
            } else if (info.role == "student") {
                drawPlateHandler.post {
                    listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.STUDENT_BAD)
                }
            }
        } else {
            drawPlateHandler.post {
                listener.onBroadcasterBadNet(ClassSession.BroadcasterBadNetState.ALL_BAD)
            }
        }
    }

    /**
     * Runs when the 60 s drop timer removes a member. Only broadcasters are notified.
     */
    private fun clearMemberRtc(userId: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateHandler.post {
                listener.onNotice("")
            }
        }
    }

    /**
     * Runs when a member quits for good. As with clearMemberRtc, only broadcasters get the notice.
     */
    private fun onMemberQuit(userId: Int, info: RtcMemberInfo) {
        if (isBroadcaster) {
            drawPlateHandler.post {
                listener.onNotice("")
            }
        }
    }

    /**
     * Used while businessMcStatus is 1. The local role picks the handler: a student watches the
     * teacher, a teacher watches the student, and a parent goes to an empty handler. Planner and
     * consultant go to handleConsultantOffline.
     */
    private fun dispatchOffline(userId: Int, reason: Int) {
        if (config.userInfo.role != OnlineRole.PLANNER && config.userInfo.role != OnlineRole.CONSULTANT) {
            if (config.userInfo.role == OnlineRole.STUDENT) {
                handleTeacherOffline(userId, reason)
                USER_OFFLINE_BECOME_AUDIENCE.code
            } else if (config.userInfo.role == OnlineRole.TEACHER) {
                handleStudentOffline(userId, reason)
                USER_OFFLINE_BECOME_AUDIENCE.code
            } else if (config.userInfo.role == OnlineRole.PARENT) {
                dispatchHandleOffline(userId, reason)
            }
        } else {
            handleConsultantOffline(userId, reason)
        }
    }

    private fun dispatchHandleOffline(userId: Int, reason: Int) {
    }

    /**
     * Reacts only to a real quit. An unknown uid is looked up first, and the lookup's map step
     * caches the role, so a teacher or student uid is added and then removed here.
     */
    private fun handleConsultantOffline(userId: Int, reason: Int) {
        if (reason == USER_OFFLINE_QUIT.code) {
            val member = rtcMembers[userId]
            if (member != null) {
                if (member.role == "teacher") {
                    rtcMembers.remove(userId)
                } else if (member.role == "student") {
                    rtcMembers.remove(userId)
                }
            } else { //拉取角色
                getUserRoleByRtcUid(userId).subscribe {
                    if (it.code == 0 && it.data != null) {
                        if (it.data!!.role == "teacher") {
                            rtcMembers.remove(userId)
                        } else if (it.data!!.role == "student") {
                            rtcMembers.remove(userId)
                        }
                    }
                }.addTo(disposables)
            }
        }
    }

    /**
     * Used while businessMcStatus is 0. Teacher and student count as participants, and so do
     * planner or consultant when the local user is a student in a software-check lesson.
     */
    private fun handleMemberOffline(userId: Int, reason: Int) {
        if (reason == USER_OFFLINE_QUIT.code) {
            val member = rtcMembers[userId]
            if (member != null) {
                if (member.role == "teacher" || member.role == "student") {
                    onMemberQuit(userId, member)
                    rtcMembers.remove(userId)
                } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                        && (member.role == "consultant" || member.role == "planner")) {
                    onMemberQuit(userId, member)
                    rtcMembers.remove(userId)
                }
            } else { //拉取角色
                // The lookup caches the role in rtcMembers before this runs, so the remove clears
                // what the lookup just added.
                getUserRoleByRtcUid(userId).subscribe {
                    if (it.code == 0 && it.data != null) {
                        val role = it.data!!.role
                        if (role == "teacher" || role == "student") {
                            onMemberQuit(userId, RtcMemberInfo(userId, it.data!!.role))
                            rtcMembers.remove(userId)
                        } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                                && (role == "consultant" || role == "planner")) {
                            onMemberQuit(userId, RtcMemberInfo(userId, it.data!!.role))
                            rtcMembers.remove(userId)
                        }
                    }
                }.addTo(disposables)
            }
        } else if (reason == USER_OFFLINE_DROPPED.code) {
            val member = rtcMembers[userId]
            if (member != null) {
                if (member.role == "teacher" || member.role == "student") {
                    reportBadNet(userId, member)
                } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                        && (member.role == "consultant" || member.role == "planner")) {
                    reportBadNet(userId, member)
                }
            } else { //拉取角色
                getUserRoleByRtcUid(userId).subscribe {
                    if (it.code == 0 && it.data != null) {
                        val role = it.data!!.role
                        if (role == "teacher" || role == "student") {
                            reportBadNet(userId, RtcMemberInfo(userId, it.data!!.role))
                        } else if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                                && (role == "consultant" || role == "planner")) {
                            reportBadNet(userId, RtcMemberInfo(userId, it.data!!.role))
                        }
                    }
                }.addTo(disposables)
            }
            // Example: a uid drops at t. If it rejoins before t+60 s, onUserJoined cancels this
            // runnable. Otherwise it runs and removes the member if its role qualifies.
            val dropped = RtcMemberDroppedRunnable()
            dropped.uid = userId
            droppedRunnables[userId] = dropped
            drawPlateHandler.postDelayed(dropped, 60 * 1000)
        }
    }

    /**
     * Used by a local teacher. Student quits notify and remove, student drops report bad net and
     * start the 60 s timer, and planner or consultant entries are removed on any reason.
     */
    private fun handleStudentOffline(userId: Int, reason: Int) {
        val member = rtcMembers[userId]
        if (member != null) {
            if (member.role == "student") {
                if (reason == USER_OFFLINE_QUIT.code) {
                    drawPlateHandler.post {
                        listener.onNotice("")
                    }
                    rtcMembers.remove(userId)
                }
                if (reason == USER_OFFLINE_DROPPED.code) {
                    reportBadNet(userId, member)
                    val dropped = RtcMemberDroppedRunnable()
                    dropped.uid = userId
                    droppedRunnables[userId] = dropped
                    drawPlateHandler.postDelayed(dropped, 60 * 1000)
                }
            } else if (member.role == "consultant" || member.role == "planner") {
                rtcMembers.remove(userId)
            }
        } else { //拉取角色
            getUserRoleByRtcUid(userId).subscribe {
                if (it.code == 0 && it.data != null) {
                    val data = it.data!!
                    if (data.role == "student") {
                        if (reason == USER_OFFLINE_QUIT.code) {
                            drawPlateHandler.post {
                                listener.onNotice("")
                            }
                            rtcMembers.remove(userId)
                        }
                        if (reason == USER_OFFLINE_DROPPED.code) {
                            reportBadNet(userId, RtcMemberInfo(userId, it.data!!.role))
                            val dropped = RtcMemberDroppedRunnable()
                            dropped.uid = userId
                            droppedRunnables[userId] = dropped
                            drawPlateHandler.postDelayed(dropped, 60 * 1000)
                        }
                    } else if (data.role == "consultant" || data.role == "planner") {
                        rtcMembers.remove(userId)
                    }
                }
            }.addTo(disposables)

        }
    }

    /**
     * Mirror of handleStudentOffline for a local student watching the teacher.
     */
    private fun handleTeacherOffline(userId: Int, reason: Int) {
        val member = rtcMembers[userId]
        if (member != null) {
            if (member.role == "teacher") {
                if (reason == USER_OFFLINE_QUIT.code) {
                    drawPlateHandler.post {
                        listener.onNotice("")
                    }
                    rtcMembers.remove(userId)
                }
                if (reason == USER_OFFLINE_DROPPED.code) {
                    reportBadNet(userId, member)
                    val dropped = RtcMemberDroppedRunnable()
                    dropped.uid = userId
                    droppedRunnables[userId] = dropped
                    drawPlateHandler.postDelayed(dropped, 60 * 1000)
                }
            } else if (member.role == "consultant" || member.role == "planner") {
                rtcMembers.remove(userId)
            }
        } else { //拉取角色
            getUserRoleByRtcUid(userId).subscribe {
                if (it.code == 0 && it.data != null) {
                    val data = it.data!!
                    if (data.role == "teacher") {
                        if (reason == USER_OFFLINE_QUIT.code) {
                            drawPlateHandler.post {
                                listener.onNotice("")
                            }
                            rtcMembers.remove(userId)
                        }
                        if (reason == USER_OFFLINE_DROPPED.code) {
                            reportBadNet(userId, RtcMemberInfo(userId, it.data!!.role))
                            val dropped = RtcMemberDroppedRunnable()
                            dropped.uid = userId
                            droppedRunnables[userId] = dropped
                            drawPlateHandler.postDelayed(dropped, 60 * 1000)
                        }
                    } else if (data.role == "consultant" || data.role == "planner") {
                        rtcMembers.remove(userId)
                    }
                }
            }.addTo(disposables)
        }
    }


    override fun getLocalMembers(): MutableMap<Int, RtcMemberInfo> {
        // Returns the live map, so callers see later additions and can change it.
        return cachedRtcMembers
    }

    override fun getRemoteMembers(): MutableMap<Int, RtcMemberInfo> {
        return rtcMembers
    }

    /**
     * Forwards the given state, then checks RTM members again. If both student and teacher are
     * present, ALL_JOINED follows as a second callback. Query errors are ignored.
     */
    internal fun onBroadcasterJoined(type: ClassSession.BroadcasterJoinState) {
        drawPlateHandler.post {
            listener.onBroadcasterJoined(type)
        }
        rtm.getMembers({ list ->
            if (list != null && list.contains(roomInfo.studentUserName) && list.contains(roomInfo.teacherUserName)) {
                drawPlateHandler.post {
                    listener.onBroadcasterJoined(ClassSession.BroadcasterJoinState.ALL_JOINED)
                }
            }
        }, { })
    }

    /**
     * Timer run 60 s after a drop. It is created with uid -1 and has its uid set before posting.
     * -1 makes run() a no-op.
     */
    inner class RtcMemberDroppedRunnable : Runnable {

        var uid = -1

        override fun run() {
            if (uid == -1) {
                return
            }
            val member = rtcMembers[uid]
            if (member != null) {
                // Same participant rule as handleMemberOffline. A uid missing from the map is
                // looked up, and only a teacher or student is then cleared.
                if (member.role == "teacher" || member.role == "student" ||
                        (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code && config.userInfo.role == OnlineRole.STUDENT
                                && (member.role == "consultant" || member.role == "planner"))) {
                    clearMemberRtc(uid, member)
                    rtcMembers.remove(uid)
                }
            } else {
                getUserRoleByRtcUid(uid).subscribe {
                    if (it.code == 0 && it.data != null) {
                        val role = it.data!!.role
                        if (role == "teacher" || role == "student") {
                            clearMemberRtc(uid, RtcMemberInfo(uid, it.data!!.role))
                            rtcMembers.remove(uid)
                        }
                    }
                }.addTo(disposables)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // RTC监听
    ///////////////////////////////////////////////////////////////////////////

    private val onRtcChannelListener = object : YxRTC.OnChannelListener {
        // Resends the join-RTC command for a broadcaster and cancels the one-minute bad-net timer
        // started by onConnectionLost.
        override fun onRejoinChannelSuccess(channel: String?) {
            if (isBroadcaster) {
                sendJoinRtcCmd(roomInfo.uid)
            }
            drawPlateHandler.post {
                listener.onRecovered()
            }
            drawPlateHandler.removeCallbacks(badNetRunnable)
        }

        // Engine role 1 means broadcaster and sets businessMcStatus to 1. Any other value means
        // audience and sets it to 0, which changes the offline routing in onUserOffline.
        override fun onClientRoleChanged(userId: Int, role: Int) {
            clientRole = if (role == 1) {
                roomInfo.businessMcStatus = 1
                ClientRole.BROADCASTER
            } else {
                // A planner or consultant dropped to audience leaves RTC when the student or the
                // teacher is no longer in rtcMembers.
                if ((config.userInfo.role == OnlineRole.CONSULTANT || config.userInfo.role == OnlineRole.PLANNER) && (!hasStudent() || !hasTeacher())) {
                    rtc.leave(true)
                }
                roomInfo.businessMcStatus = 0
                ClientRole.AUDIENCE
            }
            // Pushes the new flag into every object that received a copy at construction.
            isBroadcaster = clientRole == ClientRole.BROADCASTER
            whiteboard.setDockEnabled(isBroadcaster)
            stateReport.isBroadcaster = isBroadcaster
            classTransport.setBroadcaster(isBroadcaster)
            drawPlateHandler.post {
                listener.onProgress(userId, role)
            }
        }

        override fun onUserOffline(userId: Int, reason: Int) {
            // Users who only switched to audience are ignored.
            if (reason == USER_OFFLINE_BECOME_AUDIENCE.code) {
                if (config.userInfo.role == OnlineRole.TEACHER) {

                } else if (config.userInfo.role == OnlineRole.STUDENT) {

                }
            } else {

                // businessMcStatus 0 uses the shared participant rules, 1 uses role-specific
                // handling, and any other value skips both.
                if (roomInfo.businessMcStatus == 0) {
                    handleMemberOffline(userId, reason)
                } else if (roomInfo.businessMcStatus == 1) {
                    dispatchOffline(userId, reason)
                }

                // Planner and consultant users are also told, on the drawing thread, the uid of
                // anyone who quit.
                if (config.userInfo.role == OnlineRole.PLANNER || config.userInfo.role == OnlineRole.CONSULTANT) {
                    drawPlateHandler.post {
                        if (reason == USER_OFFLINE_QUIT.code) {
                            listener.onCodeReceived(userId)
                        }
                    }
                }
            }
        }

        // Reports bad-net code 1 at once. Example: lost at t with no rejoin by t+60 s,
        // badNetRunnable stops with 1014 and reports recoverable code 2.
        override fun onConnectionLost() {
            YxFudao.clientLogApi?.rtcConnectionLost()
            drawPlateHandler.post {
                listener.onRoomErrorNetwork(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 1))
            }
            drawPlateHandler.postDelayed(badNetRunnable, 60 * 1000)
        }

        // The engine's leave is forwarded as onReleased.
        override fun onLeaveChannel() {
            drawPlateHandler.post {
                listener.onReleased()
            }
        }

        override fun onJoinChannelSuccess(channel: String?) {
        }

        // Listed codes become video or general warnings and the session keeps going. 109 is
        // reported as RTC_TOKEN_EXPIRED without stopping, and every other code stops the session
        // with 1014.
        override fun onError(err: Int) {
            when (err) {
                8, 16, 1003, 1004, 1501 -> {
                    drawPlateHandler.post {
                        listener.onRoomWarning(ClassroomWarning(ClassroomWarningCode.RTC_VIDEO_WARNING, err))
                    }
                }
                17, 18, 1005, 1012 -> {
                    drawPlateHandler.post {
                        listener.onRoomWarning(ClassroomWarning(ClassroomWarningCode.RTC_WARNING, err))
                    }
                }
                109 -> {
                    drawPlateHandler.post {
                        listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTC_TOKEN_EXPIRED, err))
                    }
                }
                else -> {
                    drawPlateHandler.post {
                        YxFudao.clientLogApi?.rtcError(err)
                        leaveRtcAndStop(1014)
                        listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTC_AUDIO_ERROR, err))
                    }
                }
            }

        }

        // Looks up unknown roles and cancels a pending drop timer for this uid. A broadcaster is
        // paused and, 1 s later, told whether the joiner is a participant.
        override fun onUserJoined(userId: Int) {
            if (!rtcMembers.containsKey(userId) || rtcMembers[userId] == null) {
                getUserRoleByRtcUid(userId).subscribe({ }, { })
            }
            if (droppedRunnables.containsKey(userId)) {
                droppedRunnables[userId]?.apply {
                    drawPlateHandler.removeCallbacks(this)
                }
            }

            if (isBroadcaster) {

                YxFudao.clientLogApi?.log("broadcaster remote joined")

                drawPlateHandler.post {
                    listener.onPaused()
                }
            }

            if (isBroadcaster) {
                drawPlateHandler.postDelayed({
                    // rtcMembers is read after the delay. If the lookup has not returned by then,
                    // the role is null and false is reported. Example: in a software-check lesson
                    // a planner gives true, while in other lessons only teacher or student does.
                    this@ClassSessionRtcImpl.listener.onStatusToggled(userId,
                            if (roomInfo.lessonType == LessonType.SOFTWARE_CHECK_LESSON.code) {
                                rtcMembers[userId]?.role == "consultant" || rtcMembers[userId]?.role == "planner" || rtcMembers[userId]?.role == "student"
                            } else {
                                rtcMembers[userId]?.role == "teacher" || rtcMembers[userId]?.role == "student"
                            }
                    )
                }, 1000)
            }
        }

        override fun onConnectionStateChanged(state: YxRTC.ConnectionState, reason: YxRTC.ConnectionReason) {
            if (YxFudao.isLoginEnabled) {
                "RTC onConnectionStateChanged state == $state, reason == $reason"
            }
            // Disconnected and failed are logged as errors carrying the reason code, connected is
            // forwarded, and any other state is ignored.
            if (state == YxRTC.ConnectionState.CONNECTION_STATE_DISCONNECTED || state == YxRTC.ConnectionState.CONNECTION_STATE_FAILED) {
                drawPlateHandler.post {
                    listener.onRoomErrorLogged(ClassRoomError(ClassRoomErrorCode.RTC_DISCONNECTED_ERROR, reason.code))
                }
            } else if (state == YxRTC.ConnectionState.CONNECTION_STATE_CONNECTED) {
                drawPlateHandler.post {
                    listener.onConnected()
                }
            }
        }

        override fun onTokenPrivilegeWillExpire(token: String?) {
        }

    }

    /**
     * Fires only if no RTC rejoin happens within 60 s of a connection loss. It stops with 1014.
     */
    private val badNetRunnable = Runnable {
        YxFudao.clientLogApi?.rtcBadNetworkOverOneMinute()
        leaveRtcAndStop(1014)
        drawPlateHandler.post {
            listener.onRoomErrorRecoverable(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 2))
        }
    }

    /**
     * Scheduled when RTM disconnects and cancelled when RTM reconnects. It stops with 1013 and
     * reports recoverable code 5.
     */
    private val rejoinRunnable = Runnable {
        YxFudao.clientLogApi?.rtmBadNetworkOverOneMinute()
        leaveRtcAndStop(1013)
        drawPlateHandler.post {
            listener.onRoomErrorRecoverable(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 5))
        }
    }


    /**
     * Fetches a new RTM token and renews it in the shared client holder. Fetch failures call the
     * listener on the main thread, and renew failures call it directly, not through
     * drawPlateHandler.
     */
    private val onRTMClientListener = object : YxRTM.OnRTMClientListener {
        override fun onTokenExpired() {
            YxFudao.clientLogApi?.rtmTokenExpired("inclass")
            val disposable = userStateService.getRtmToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ t ->
                if (t.code == 0 && t.data != null) {
                    YxFudao.clientLogApi?.getRtmTokenSuccess("inclass")
                    val data = t.data!!
                    AgoraRTMClientHolder.renewToken(data.rtmToken, object : ResultCallback<Void> {
                        override fun onSuccess(responseInfo: Void?) {
                            YxFudao.clientLogApi?.rtmRenewTokenSuccess("inclass")
                        }

                        override fun onFailure(errorInfo: ErrorInfo?) {
                            YxFudao.clientLogApi?.rtmRenewTokenFailed(errorInfo?.errorCode ?: -1, "inclass")
                            listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.CLASS_RTM_RENEW_TOKEN_ERROR, errorInfo?.errorCode
                                    ?: 0))
                        }

                    })
                } else {
                    YxFudao.clientLogApi?.getRtmTokenFailed(t.code, "inclass")
                    this@ClassSessionRtcImpl.listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.CLASS_RTM_GET_TOKEN_ERROR, t.code))
                }
            }, {
                YxFudao.clientLogApi?.getRtmTokenFailed(-1, "inclass")
                listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.CLASS_RTM_GET_TOKEN_ERROR, 9999))
            })
            disposable.addTo(disposables)
        }
    }

    private val onRtmConnectionStateChangeListener = object : YxRTM.OnConnectionStateChangeListener {

        // Holds the previous state so a reconnect can be told apart from a first connect.
        private var lastState = YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED

        override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
            if (YxFudao.isLoginEnabled) {
                "onConnectionStateChange $state reason $reason"
            }
            when (state) {
                YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> {
                    // The cancel runs inside the post. A disconnect's post schedules the timer
                    // first and a following connect's post removes it, in order on the same
                    // handler.
                    drawPlateHandler.post {
                        listener.onConnected()
                        drawPlateHandler.removeCallbacks(rejoinRunnable)
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> {
                    drawPlateHandler.post {
                        YxFudao.clientLogApi?.rtmBadNetwork()
                        listener.onRoomErrorLogged(ClassRoomError(ClassRoomErrorCode.CLASS_ROOM_BAD_NET, 4))
                        drawPlateHandler.postDelayed(rejoinRunnable, 60 * 1000)
                    }
                }
                YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                    when (reason) {
                        // A login elsewhere is reported before stopping with reason 3001. Bans and
                        // all other aborts stop with 1013 first.
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN -> {
                            drawPlateHandler.post {
                                listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTM_KICKOUT, reason.code))
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRtcAndStop(3001)
                            }
                        }
                        YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER -> {
                            drawPlateHandler.post {
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRtcAndStop(1013)
                                listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTM_BANNED, reason.code))
                            }
                        }
                        else -> {
                            drawPlateHandler.post {
                                YxFudao.clientLogApi?.rtmInnerError(reason.code)
                                leaveRtcAndStop(1013)
                                listener.onRoomErrorServer(ClassRoomError(ClassRoomErrorCode.RTM_CONNECTION_ERROR, reason.code))
                            }
                        }
                    }
                }
                else -> YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_INTERRUPTED
            }
            // 重连成功后同步白板数据
            if (lastState == YxRTM.ConnectionState.CONNECTION_STATE_RECONNECTING && state == YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED) {
                // Example: RECONNECTING then CONNECTED syncs the board 1 s later as a reconnect,
                // while DISCONNECTED then CONNECTED does not sync.
                drawPlateHandler.postDelayed({
                    this@ClassSessionRtcImpl.syncBoardOps(true)
                }, 1000)
            }
            lastState = state
        }

    }

    /**
     * Only the three remote video and audio state callbacks are forwarded, each with the flag and
     * uid. The others do nothing.
     */
    private val onRtcMediaListener = object : YxRTC.OnMediaListener {
        override fun onUserEnableVideo(uid: Int, muted: Boolean) {
            drawPlateHandler.post {
                listener.onFlagWithCode(muted, uid)
            }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            drawPlateHandler.post {
                listener.onCodeFlagChanged(muted, uid)
            }
        }

        override fun onUserEnableLocalVideo(enabled: Boolean, uid: Int) {
            drawPlateHandler.post {
                listener.onCodeFlag(enabled, uid)
            }
        }

        override fun onFirstLocalAudioFrame() {

        }

        override fun onRemoteVideoStateChanged(routing: Int) {

        }

        override fun onVideoSizeChanged(width: Int, height: Int, elapsed: Int) {

        }

        fun onLocalVideoEnabled(enabled: Boolean) {

        }

        override fun onVideoStopped() {

        }

        override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int) {

        }

        override fun onMicrophoneEnabled(enabled: Boolean) {

        }

        override fun onFirstRemoteAudioFrame() {

        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int) {

        }

        override fun onFirstLocalVideoFrame() {

        }

    }

    private val onAudioQualityListener = object : YxRTC.OnAudioQualityListener {
        override fun onRemoteAudioLoss(quality: Int) {
            // Passes the quality to the transport, with 0 raised to 1. Example: 0 sends 1, and 3
            // sends 3.
            classTransport.gotoPage(if (quality == 0) 1 else quality)
        }

        fun onAudioVolume(audioLevel: Int) {

        }

    }

    private val onNetworkQualityListener = object : YxRTC.OnNetworkQualityListener {
        override fun onLocalNetworkQuality(quality: Int) {
            // Qualities 1 to 4 count as good and 5 or 6 as bad. Any other value, such as 0, is
            // ignored.
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateHandler.post {
                        listener.onAudioQuality(ClassSession.AudioQuality.Good)
                    }
                }
                5, 6 -> {
                    drawPlateHandler.post {
                        listener.onAudioQuality(ClassSession.AudioQuality.Bad)
                    }
                }
                else -> {
                }
            }
        }

        override fun onRemoteNetworkQuality(quality: Int, userName: String) {
            when (quality) {
                1, 2, 3, 4 -> {
                    drawPlateHandler.post {
                        // The remote user name is read as an integer RTC uid to find its role,
                        // which falls back to "unknow" when the uid is not in rtcMembers.
                        listener.onAudioQualityDetail(ClassSession.AudioQuality.Good, userName, rtcMembers[userName.toInt()]?.role
                                ?: "unknow")
                    }
                }
                5, 6 -> {
                    drawPlateHandler.post {
                        listener.onAudioQualityDetail(ClassSession.AudioQuality.Bad, userName, rtcMembers[userName.toInt()]?.role
                                ?: "unknow")
                    }
                }
                else -> {
                }
            }
        }

    }

    /**
     * Reset only when a join-RTC board fetch succeeds.
     */
    internal var joinAttemptCount = 0


    override fun reportCode(state: Int) {
        // Sets the value that onUserOffline uses to pick between the shared and the role-specific
        // offline handling.
        roomInfo.businessMcStatus = state
    }

    /**
     * The role is the server's role string, matched against lowercase literals such as "teacher"
     * and "student".
     */
    class RtcMemberInfo(val uid: Int, val role: String)
}
