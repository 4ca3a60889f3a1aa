/*
 * Singleton entry point that wires the RTM and RTC clients, brings a user online with the backend,
 * and hands out call, session and device-test objects built on those clients. init must run before
 * the other members that use rtm, rtc, userInfo or config, because those lateinit fields are only
 * assigned there. login sends the online request on the IO scheduler, optionally chains an RTM
 * login, and reports to its callback on the main thread, racing a main-handler timeout. An RTM
 * token-expiry listener registered in init fetches a fresh token and either renews it or logs the
 * RTM client out. Incoming calls and connection-state changes from RTM are re-posted to the main
 * thread before reaching listeners.
 */
package com.allalix.fudao.v3

import com.allalix.fudao.RTMConnectedState
import android.os.Handler
import android.os.Looper
import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.v3.api.UserStateService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.OnlineReq
import com.allalix.fudao.v3.api.entity.OnlineRole
import com.allalix.fudao.v3.classcall.AcceptQAClassCall
import com.allalix.fudao.v3.classcall.AttendClassCall
import com.allalix.fudao.v3.classcall.CallEntity
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classcall.NormalClassCall
import com.allalix.fudao.v3.classcall.QAClassCall
import com.allalix.fudao.v3.classcall.SuperviseClassCall
import com.allalix.fudao.v3.classroom.BackupHelper
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClassSessionRtcImpl
import com.allalix.fudao.v3.devicetest.DeviceTest
import com.allalix.fudao.v3.devicetest.DeviceTestImpl
import com.allalix.fudao.v3.rtc.YxRTC
import com.allalix.fudao.v3.rtc.YxRTCImpl
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.fudao.v3.rtm.YxRTMImpl
import com.allalix.fudao.v3.util.FlowableHelper
import com.allalix.fudao.v3.util.LoginException
import com.allalix.network.GsonHolder
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

object YxFudao {
    var debugEnabled = false
    lateinit var config: YxFudaoConfig
    // 直播sdk的客户日志接口
    var clientLogApi: FDClientLogApi? = null
    // umeng通用事件收集器
    var umengEventApi: UmengEventApi? = null

    /* RTM、RTC功能代理入口 */
    private lateinit var rtm: YxRTM
    private lateinit var rtc: YxRTC
    /**
     * Copied from config in init; QA calls take the whole object, normal and supervise calls its
     * userId, attend calls its userPhone.
     */
    private lateinit var userInfo: UserInfo

    interface LoginFudaoCallback {
        fun onSuccess()
        fun onFailure(error: LoginError)
    }

    /**
     * Also detaches the token-expiry listener set in init, so AgoraRTMClientHolder stops calling
     * back into this object.
     */
    fun release() {
        rtm.release() // 销毁RTM
        rtc.release()
        AgoraRTMClientHolder.tokenExpiredListener = null
    }

    fun clearOnReceiveDialListener() {
        this.onReceiveDialListener = null
    }

    /**
     * Removes every connection-state listener, including each one added through
     * setRtmConnectedStateListener.
     */
    fun stopRtm() {
        rtm.clearConnectionStateListeners()
    }

    /**
     * The offline request runs asynchronously on the IO scheduler, while the local teardown below
     * runs at once without waiting for the server's answer.
     */
    fun logout() {
        compositeDisposable.add(
            userStateService.offline().subscribeOn(Schedulers.io()).subscribe {
                RtApiUmengEvent.report("rt_api_user_offline", it.code)
                // The user heartbeat stops only once the offline response arrives.
                HeartBeatManager.stopUserHeartBeat()
            }
        )
        // 清理call事件监听器
        clearOnReceiveDialListener()
        // 停止RTM的监听
        stopRtm()
        // 执行RTM的退出逻辑
        rtm.logout()
    }

    fun createQaClassCall(uid: String): ClassCall {
        return QAClassCall(this.rtm, uid, userInfo)
    }

    fun createNormalClassCall(lessonToken: String): ClassCall {
        return NormalClassCall(this.rtm, lessonToken, this.userInfo.userId)
    }

    fun createSuperviseClassCall(lessonToken: String): ClassCall {
        return SuperviseClassCall(this.rtm, lessonToken, this.userInfo.userId)
    }

    /**
     * Fields are assigned before the clients are built, and the token-expiry listener is
     * registered last, because its onTokenExpired reads rtm.
     */
    fun init(config: YxFudaoConfig, clientLogApi: FDClientLogApi, umengEventApi: UmengEventApi, debugEnabled: Boolean) {
        this.userInfo = config.userInfo
        this.debugEnabled = debugEnabled
        this.config = config
        this.clientLogApi = clientLogApi
        this.umengEventApi = umengEventApi
        PaletteBitmapPool.init(config.context)
        // Both clients get the application context rather than the passed context, with the same
        // appKey.
        this.rtm = YxRTMImpl(config.context.applicationContext, config.appKey)
        this.rtc = YxRTCImpl(config.context.applicationContext, config.appKey)
        // 注册RTM的token失效回调
        AgoraRTMClientHolder.tokenExpiredListener = onRTMClientListener
    }

    /**
     * Created on first use, and shared by login, logout and token renewal.
     */
    private val userStateService by lazy { createService(clazz = UserStateService::class.java) }
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    /**
     * Runs the login timeout and delivers listener callbacks on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) // 主线程Handler
    private val onRTMClientListener = object : AgoraRTMClientHolder.AgoraRTMClientListener {
        override fun onTokenExpired() {
            // Renewal here only runs when the RTM wrapper reports no client listeners; otherwise
            // the method returns without doing anything.
            if (rtm.hasRtmClientListeners()) {
                return
            }

            clientLogApi?.logRtmCallEText("outclass")
            userStateService.getRtmToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success needs both code 0 and non-null data; any other code is logged and
                    // logs the RTM client out, as does a request error, which is logged as -1.
                    if (it.code == 0 && it.data != null) {
                        clientLogApi?.logClassRText("outclass")
                        val success = it.data!!.rtmToken
                        AgoraRTMClientHolder.renewToken(success, object : ResultCallback<Void> {
                            override fun onSuccess(responseInfo: Void?) {
                                clientLogApi?.logClassGText("outclass")
                            }

                            override fun onFailure(errorInfo: ErrorInfo?) {
                                // A failed renewal logs its error code, or -1 when errorInfo is
                                // null, and then logs the RTM client out.
                                clientLogApi?.logSessionEndMessage(errorInfo?.errorCode ?: -1, "outclass")

                                AgoraRTMClientHolder.logout(null)
                            }
                        })
                    } else {
                        clientLogApi?.logRtcCallMessage(it.code, "outclass")

                        AgoraRTMClientHolder.logout(null)
                    }
                }, {
                    clientLogApi?.logRtcCallMessage(-1, "outclass")
                    AgoraRTMClientHolder.logout(null)
                })
                .addTo(compositeDisposable)
        }
    }

    /**
     * 登录接口
     *
     * @param fudaoToken
     * @param loginRtm 是否同时登录RTM
     * @param callback 回调
     * @param role 登录角色
     * @param timeout 登录超时时间
     */
    fun login(
        fudaoToken: String,
        loginRtm: Boolean,
        role: OnlineRole,
        callback: LoginFudaoCallback,
        timeout: Long = 60 * 1000
    ) {
        // Declared before the runnable so the timeout can remove the subscription from
        // compositeDisposable, which also disposes it, so a late result never reaches the
        // callback.
        var loginDisposable: Disposable? = null
        val timeOutRunnable = Runnable {
            loginDisposable?.let { compositeDisposable.remove(it) }
            val error = LoginError(LoginErrorCode.LOGIN_TIMEOUT, LoginErrorCode.LOGIN_TIMEOUT.code)
            callback.onFailure(error)

            clientLogApi?.reportLoginError(error)
        }
        // 上送登录日志
        clientLogApi?.logSessionMessage(fudaoToken)
        // The timeout is posted before subscribing, 60000 ms by default; whichever comes first
        // wins, since both result handlers remove this runnable.
        mainHandler.postDelayed(timeOutRunnable, timeout)
        loginDisposable = userStateService.online(OnlineReq(fudaoToken, role.value))
            .subscribeOn(Schedulers.io())
            .flatMap {
                RtApiUmengEvent.report("rt_api_user_online", it.code)
                if (it.code == 0) {
                    // Only these four roles start the user heartbeat; other roles go online
                    // without one.
                    if (role == OnlineRole.STUDENT
                        || role == OnlineRole.TEACHER
                        || role == OnlineRole.CONSULTANT
                        || role == OnlineRole.PLANNER
                    ) {
                        HeartBeatManager.startUserHeartBeat()
                    }
                    // Flowable.just(0) emits a single item, so the success handler still runs when
                    // no RTM login is requested.
                    if (loginRtm) {
                        FlowableHelper.login(rtm, userInfo.userId, false)
                    } else {
                        Flowable.just(0)
                    }
                } else {
                    // Server code -1 becomes NETWORK_ERROR with numeric code ONLINE_ERROR.code +
                    // 9999; any other non-zero code, for example 5, becomes ONLINE_ERROR with
                    // ONLINE_ERROR.code + 5.
                    val error: LoginError = if (it.code == -1) {
                        LoginError(LoginErrorCode.NETWORK_ERROR, LoginErrorCode.ONLINE_ERROR.code + 9999)
                    } else {
                        LoginError(LoginErrorCode.ONLINE_ERROR, LoginErrorCode.ONLINE_ERROR.code + it.code)
                    }
                    // Wrapping the error in LoginException lets the error handler tell it apart
                    // from other throwables.
                    Flowable.error(LoginException(error))
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mainHandler.removeCallbacks(timeOutRunnable)
                callback.onSuccess()
                clientLogApi?.logClassEnterJ()
                // Pending backup operations are uploaded only after a successful login, tracked in
                // the same composite.
                BackupHelper.uploadPendingOps(compositeDisposable)
            }, {
                mainHandler.removeCallbacks(timeOutRunnable)
                // Only LoginException errors are passed to the callback and reported; any other
                // throwable just cancels the timeout.
                if (it is LoginException) {
                    callback.onFailure(it.error)

                    clientLogApi?.reportLoginError(it.error)
                }
            })
            .addTo(compositeDisposable)
    }

    interface OnReceiveDialListener {
        fun onCallStartError(call: ClassCall, error: ClassCallStartError)
        fun onCallIncoming(call: ClassCall, content: String?)
    }

    fun createAttendClassCall(lessonToken: String): ClassCall {
        return AttendClassCall(this.rtm, lessonToken, this.userInfo.userPhone)
    }

    fun createClassSession(
        drawPlate: DrawPlate, roomResp: JoinRoomResp, role: ClientRole, is1v1: Boolean, listener: ClassSession.Listener
    ): ClassSession {
        // The session shares this object's rtm and rtc instances and config, so releasing them
        // here affects it too.
        return ClassSessionRtcImpl(rtm, rtc, drawPlate, config, roomResp, role, is1v1, listener)
    }

    fun createDeviceTest(): DeviceTest {
        // Shares the same rtc instance used by class sessions.
        return DeviceTestImpl(rtc)
    }

    // 收到对方来电回调
    private var onReceiveDialListener: OnReceiveDialListener? = null

    /**
     * Each call installs a fresh CalledListener with its own callReceive on rtm.call;
     * onReceiveDialListener is read only when the posted block runs, so clearing it first drops
     * that event.
     */
    fun setOnReceiveDialListener(listener: OnReceiveDialListener) {
        onReceiveDialListener = listener
        rtm.call
            .setCalledListener(object : YxRTM.CalledListener {
                // Holds the latest incoming call so that a later failure can be reported against
                // it.
                private var callReceive: ClassCall? = null
                override fun onCalled(userId: String, content: String) {
                    val received = AcceptQAClassCall(rtm, userId)
                    callReceive = received
                    // callEntity can be null, and then a null name is passed to onCallIncoming.
                    val callEntity = GsonHolder.gson.fromJson(content, CallEntity::class.java)
                    mainHandler.post {
                        val call = onReceiveDialListener
                        call?.onCallIncoming(received, callEntity?.realname)
                    }
                }

                // Failures that arrive when no incoming call is held are ignored.
                override fun onCallFailed(errorCode: Int, errorMsg: String) {
                    val call = callReceive
                    if (call != null) {
                        mainHandler.post {
                            // Code 3 maps to CALLED_EXPRIE and 20 to CALLED_USER_CANCELED; any
                            // other code, for example 7, maps to CALLED_OTHER_ERROR with
                            // CALLED_OTHER_ERROR.code + 7.
                            val error = when (errorCode) {
                                3 -> ClassCallStartError(
                                    ClassCallStartErrorCode.CALLED_EXPRIE, ClassCallStartErrorCode.CALLED_EXPRIE.code
                                )
                                20 -> ClassCallStartError(
                                    ClassCallStartErrorCode.CALLED_USER_CANCELED,
                                    ClassCallStartErrorCode.CALLED_USER_CANCELED.code
                                )
                                else -> ClassCallStartError(
                                    ClassCallStartErrorCode.CALLED_OTHER_ERROR,
                                    ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + errorCode
                                )
                            }
                            onReceiveDialListener?.onCallStartError(call, error)
                        }
                        // Cleared right away on the calling thread; the posted block has already
                        // captured the call, so it still gets reported.
                        this.callReceive = null
                    }
                }

            })
    }

    /**
     * 新增rtm链接状态监听
     */
    fun setRtmConnectedStateListener(listener: (RTMConnectedState) -> Unit) {
        // Each call adds another listener on top of earlier ones; all of them are removed together
        // only by stopRtm.
        rtm.addConnectionStateListener(object : YxRTM.OnConnectionStateChangeListener {
            override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
                when (state) {
                    YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED -> mainHandler.post { listener(RTMConnectedState.CONNECTED) }
                    // An aborted connection maps by reason: a server ban gives SERVER_BANNED, a
                    // remote login gives KICK_OUT, and any other reason gives DISCONNECTED.
                    YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                        when (reason) {
                            YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER ->
                                mainHandler.post { listener(RTMConnectedState.SERVER_BANNED) }
                            YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN ->
                                mainHandler.post { listener(RTMConnectedState.KICK_OUT) }
                            else -> mainHandler.post { listener(RTMConnectedState.DISCONNECTED) }
                        }
                    }
                    // Any state other than connected, aborted or disconnected is ignored and
                    // produces no callback.
                    YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED ->
                        mainHandler.post { listener(RTMConnectedState.DISCONNECTED) }
                    else -> Unit
                }
            }
        })
    }
}
