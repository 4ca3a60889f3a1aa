/*
 * Serves as the tutoring SDK's central object. init stores the config and builds the shared RTM
 * and RTC clients, and every later call depends on them, so init must run first. login marks the
 * user online over HTTP, may then sign in to RTM, and reports to a callback. A timeout posted on
 * the main handler races that request. The create methods pass the shared rtm, and for sessions
 * and device tests the rtc, into new objects, while the listener methods turn RTM callbacks into
 * events posted to the main thread. logout undoes login and detaches the connection listeners.
 */
package com.allalix.fudao.v1

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v1.DrawPlate
import com.allalix.fudao.v1.api.UserStateService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.api.entity.OnlineReq
import com.allalix.fudao.v1.api.entity.OnlineResp
import com.allalix.fudao.v1.api.entity.OnlineRole
import com.allalix.fudao.v1.classcall.AcceptQAClassCall
import com.allalix.fudao.v1.classcall.AttendClassCall
import com.allalix.fudao.v1.classcall.CallEntity
import com.allalix.fudao.v1.classcall.ClassCall
import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.fudao.v1.classcall.NormalClassCall
import com.allalix.fudao.v1.classcall.QAClassCall
import com.allalix.fudao.v1.classcall.SuperviseClassCall
import com.allalix.fudao.v1.classroom.BackupHelper
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.ClassSessionRtcImpl
import com.allalix.fudao.v1.devicetest.DeviceTest
import com.allalix.fudao.v1.devicetest.DeviceTestImpl
import com.allalix.fudao.v1.rtc.YxRTC
import com.allalix.fudao.v1.rtc.YxRTCImpl
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.rtm.YxRTM.ConnectionChangeReason
import com.allalix.fudao.v1.rtm.YxRTM.ConnectionState
import com.allalix.fudao.v1.rtm.YxRTMImpl
import com.allalix.fudao.v1.util.FlowableHelper
import com.allalix.fudao.v1.util.LoginException
import com.allalix.network.GsonHolder
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

object YxFudao {
    /**
     * Set only by init, so reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var config: YxFudaoConfig
    private lateinit var userInfo: UserInfo
    var debugMode = false

    private var onReceiveDialListener: OnReceiveDialListener? = null
    private lateinit var rtm: YxRTM
    private lateinit var rtc: YxRTC
    /**
     * Created on first use by login or logout.
     */
    private val userStateService by lazy { createService(UserStateService::class.java) }
    private val compositeDisposable by lazy { CompositeDisposable() }
    var clientLogApi: FDClientLogApi? = null
    var umengEventApi:UmengEventApi?=null
    /**
     * RTM callbacks may arrive on any thread, so timeouts and listener events are posted through
     * this handler to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(
        config: YxFudaoConfig, clientLogApi: FDClientLogApi, umengEventApi: UmengEventApi,
        debugMode: Boolean
    ) {
        this.userInfo = config.userInfo
        this.debugMode = debugMode
        this.config = config
        this.clientLogApi = clientLogApi
        this.umengEventApi = umengEventApi
        PaletteBitmapPool.init(config.context)
        rtm = YxRTMImpl(config.context.applicationContext, config.appKey)
        rtc = YxRTCImpl(config.context.applicationContext, config.appKey)
    }

    fun shutdown() {
        // The isInitialized checks let shutdown run safely even if init never ran.
        if (::rtm.isInitialized) rtm.release()
        if (::rtc.isInitialized) rtc.release()
    }

    /**
     * 用户登录接口
     * @param role 用户角色
     */
    fun login(
        fudaoToken: String,
        loginRtm: Boolean,
        role: OnlineRole,
        callback: LoginFudaoCallback,
        timeout: Long = 60_000L
    ) {
        // Declared before it is assigned so the timeout runnable can cancel the request it races
        // against.
        var loginDisposable: Disposable? = null
        val timeoutRunnable = Runnable {
            // CompositeDisposable.remove also disposes the subscription, so a response that
            // arrives after the timeout is dropped instead of reaching the callback a second time.
            loginDisposable?.let { compositeDisposable.remove(it) }
            val error = LoginError(LoginErrorCode.LOGIN_TIMEOUT, LoginErrorCode.LOGIN_TIMEOUT.code)
            callback.onLoginFailed(error)
            clientLogApi?.reportLoginError(error)
        }
        clientLogApi?.classSessionOpen(fudaoToken)
        // With the default of 60_000 ms, LOGIN_TIMEOUT is reported if neither outcome arrives
        // within a minute.
        mainHandler.postDelayed(timeoutRunnable, timeout)
        loginDisposable = userStateService.online(OnlineReq(fudaoToken, role.value))
            .c(Schedulers.b())
            .i { r: YxHttpResult<OnlineResp> ->
                RtApiUmengEvent.trackEvent("rt_api_user_online", r.code)
                if (r.code == 0) {
                    // Only these four roles start the user heartbeat; other OnlineRole values log
                    // in without one.
                    if (role == OnlineRole.STUDENT || role == OnlineRole.TEACHER || role == OnlineRole.CONSULTANT || role == OnlineRole.PLANNER) {
                        HeartBeatManager.startUserHeartBeat()
                    }
                    // When loginRtm is false, RTM sign-in is skipped and success depends on the
                    // HTTP result alone.
                    if (loginRtm) {
                        FlowableHelper.login3(rtm, userInfo.nickname, false)
                    } else {
                        Flowable.a(0)
                    }

                } else {
                    // A code of -1 becomes NETWORK_ERROR with ONLINE_ERROR.code + 9999. Any other
                    // non-zero code, for example 5, becomes ONLINE_ERROR with ONLINE_ERROR.code +
                    // 5.
                    val error = when {
                        (r.code == -1) -> LoginError(
                            LoginErrorCode.NETWORK_ERROR,
                            LoginErrorCode.ONLINE_ERROR.code + 9999
                        )

                        else -> LoginError(
                            LoginErrorCode.ONLINE_ERROR,
                            LoginErrorCode.ONLINE_ERROR.code + r.code
                        )
                    }
                    // The LoginException carries the LoginError to the failure handler below,
                    // which unwraps it.
                    Flowable.a(LoginException(error))
                }
            }
            .a(AndroidSchedulers.mainThread())
            .b({
                // Both outcome handlers cancel the pending timeout first, so LOGIN_TIMEOUT cannot
                // also be reported.
                mainHandler.removeCallbacks(timeoutRunnable)
                callback.onLoginSuccess()
                clientLogApi?.reportLoginSuccess()
                BackupHelper.uploadOpsFiles(compositeDisposable)
            }, { e ->
                mainHandler.removeCallbacks(timeoutRunnable)
                if (e is LoginException) {
                    callback.onLoginFailed(e.error)
                    clientLogApi?.reportLoginError(e.error)
                }
            })
            .addTo(compositeDisposable)
    }

    /**
     * 退出登陆
     */
    fun logout() {
        // The offline request runs asynchronously, and the heartbeat stops only inside its
        // response handler. Clearing the listener and logging out of RTM below happen immediately.
        userStateService.offline()
            .c(Schedulers.b())
            .k { r ->
                RtApiUmengEvent.trackEvent("rt_api_user_offline", r.code)
                HeartBeatManager.stopUserHeartBeat()
            }
            .addTo(compositeDisposable)
        clearOnReceiveDialListener()
        stopRtm()
        // rtm is lateinit and has no guard here, so calling logout before init throws.
        rtm.logout()
    }

    /**
     * 创建普通课堂信道
     */
    fun createNormalClassCall(lessonToken: String): ClassCall =
        NormalClassCall(rtm, lessonToken, userInfo.nickname)

    /**
     * 创建QA信道
     * @param uid 关联标识
     */
    fun createQAClassCall(uid: String): ClassCall = QAClassCall(rtm, uid, userInfo)

    /**
     * 创建上课信道
     */
    fun createAttendClassCall(lessonToken: String): ClassCall =
        AttendClassCall(rtm, lessonToken, userInfo.rtmToken)

    /**
     * 创建督学平台信道
     */
    fun createSuperviseClassCall(lessonToken: String): ClassCall =
        SuperviseClassCall(rtm, lessonToken, userInfo.nickname)


    /**
     * 创建课堂会话
     */
    fun createClassSession(
        drawPlate: DrawPlate, roomResp: JoinRoomResp,
        role: ClientRole, backupEnable: Boolean, listener: ClassSession.Listener
    ): ClassSession =
        ClassSessionRtcImpl(rtm, rtc, drawPlate, config, roomResp, role, backupEnable, listener)

    /**
     * 创建设备测试
     */
    fun createDeviceTest(): DeviceTest {
        return DeviceTestImpl(rtc)
    }

    /**
     * 添加拨号事件监听
     */
    fun setOnReceiveDialListener(listener: OnReceiveDialListener) {
        this.onReceiveDialListener = listener
        // Each call registers a new listener on rtm.call3. The stored onReceiveDialListener is
        // read only when a posted block runs, so clearing it later also silences events that are
        // already queued.
        rtm.call3.setCalledListener(object : YxRTM.CalledListener {
            // Holds the most recently received call so onCalledFail can report the failure against
            // it.
            private var call: ClassCall? = null

            override fun onCalled(fromId: String, content: String) {
                val received = AcceptQAClassCall(YxFudao.rtm, fromId)
                call = received
                val callEntity: CallEntity? =
                    GsonHolder.gson.fromJson(content, CallEntity::class.java)
                mainHandler.post {
                    onReceiveDialListener?.onCallReceived(received, callEntity?.realname)
                }
            }

            override fun onCalledFail(code: Int, errorMsg: String) {
                // A failure that arrives with no received call is dropped. Otherwise the call is
                // cleared, so a repeated failure is not reported twice.
                call?.let {
                    mainHandler.post {
                        // Code 3 maps to CALLED_EXPRIE and code 20 maps to CALLED_USER_CANCELED,
                        // each with its own code. Any other code, for example 7, becomes
                        // CALLED_OTHER_ERROR with CALLED_OTHER_ERROR.code + 7.
                        val error = when (code) {
                            3 -> ClassCallStartError(
                                ClassCallStartErrorCode.CALLED_EXPRIE,
                                ClassCallStartErrorCode.CALLED_EXPRIE.code
                            )
                            20 -> ClassCallStartError(
                                ClassCallStartErrorCode.CALLED_USER_CANCELED,
                                ClassCallStartErrorCode.CALLED_USER_CANCELED.code
                            )
                            else -> ClassCallStartError(
                                ClassCallStartErrorCode.CALLED_OTHER_ERROR,
                                ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + code
                            )
                        }
                        onReceiveDialListener?.onCallStartFailed(it, error)
                    }
                    // The field is cleared on the calling thread before the posted block runs. The
                    // block uses the captured it, so it is unaffected.
                    call = null
                }
            }

        })
    }

    /**
     * 清除拨号监听
     */
    fun clearOnReceiveDialListener() {
        // Only the app-level listener is dropped. The RTM called-listener stays registered, and
        // its events are still posted but reach no one.
        onReceiveDialListener = null
    }

    /**
     * 设置RTM连接状态监听
     */
    fun setRTMConnectedStateListener(listener: (state: RTMConnectedState) -> Unit) {
        // This adds a listener rather than replacing one, so repeated calls stack listeners until
        // stopRtm clears them.
        rtm.addConnectionStateChangeListener(object : YxRTM.OnConnectionStateChangeListener {
            override fun onConnectionStateChanged(
                state: ConnectionState,
                reason: ConnectionChangeReason
            ) {
                // States other than disconnected, aborted and connected match no branch and are
                // not forwarded.
                when (state) {
                    ConnectionState.CONNECTION_STATE_DISCONNECTED -> mainHandler.post { listener(RTMConnectedState.DISCONNECTED) }

                    ConnectionState.CONNECTION_STATE_ABORTED -> {
                        // An aborted connection is reported as SERVER_BANNED for a server ban, as
                        // KICK_OUT for a remote login, and as DISCONNECTED for any other reason.
                        when (reason) {
                            ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER ->
                                mainHandler.post { listener(RTMConnectedState.SERVER_BANNED) }

                            ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN ->
                                mainHandler.post {  listener(RTMConnectedState.KICK_OUT) }

                            else ->mainHandler.post {  listener(RTMConnectedState.DISCONNECTED) }
                        }
                    }

                    ConnectionState.CONNECTION_STATE_CONNECTED -> mainHandler.post {  listener(RTMConnectedState.CONNECTED) }
                }
            }
        })
    }

    fun stopRtm() {
        // logout calls this, which removes every connection-state listener on rtm.
        rtm.clearConnectionStateChangeListeners()
    }

    /**
     * login reports through this callback. The timeout path calls onLoginFailed from the main
     * handler.
     */
    interface LoginFudaoCallback {
        fun onLoginSuccess()
        fun onLoginFailed(error: LoginError)
    }

    /**
     * onCallReceived receives the AcceptQAClassCall created for the caller and the realname parsed
     * from the call content. onCallStartFailed receives that same call if the dial later fails.
     */
    interface OnReceiveDialListener {
        fun onCallStartFailed(call: ClassCall, error: ClassCallStartError)
        fun onCallReceived(call: ClassCall, callerAlias: String?)
    }
}
