/*
 * A process-wide entry point that owns the RTM and RTC clients, puts the user online with a
 * timeout, renews the RTM token when it expires, hands incoming one-to-one calls and RTM
 * connection changes to callers on the main thread, and builds calls, class sessions and device
 * tests on the shared clients. `init` must run before any other member, because `config`,
 * `userInfo`, `rtm` and `rtc` are lateinit. Every member except `release` and
 * `setRTMConnectedStateListener` adds its Rx subscriptions to one shared `compositeDisposable`, or
 * starts one that does. Callbacks reach callers on the main thread through `mainHandler` or
 * `AndroidSchedulers.mainThread()`.
 */
package com.allalix.fudao.v4

import android.os.Handler
import android.os.Looper

import com.allalix.fudao.agoraclient.AgoraRTMClientHolder
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.palette.v4_newui.DrawPlate as NewUIDrawPlate
import com.allalix.fudao.RTMConnectedState
import com.allalix.fudao.v4.api.UserStateService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.OnlineReq
import com.allalix.fudao.v4.api.entity.OnlineRole
import com.allalix.fudao.v4.classcall.AcceptQAClassCall
import com.allalix.fudao.v4.classcall.AttendClassCall
import com.allalix.fudao.v4.classcall.CallEntity
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classcall.NormalClassCall
import com.allalix.fudao.v4.classcall.QAClassCall
import com.allalix.fudao.v4.classcall.SuperviseClassCall
import com.allalix.fudao.v4.classroom.BackupHelper
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClassSessionRtcImpl
import com.allalix.fudao.v4.devicetest.DeviceTest
import com.allalix.fudao.v4.devicetest.DeviceTestImpl
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudao.v4.newui.NewUIClassSessionRtcImpl
import com.allalix.fudao.v4.rtc.YxRTC
import com.allalix.fudao.v4.rtc.YxRTCImpl
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudao.v4.rtm.YxRTMImpl
import com.allalix.fudao.v4.util.FlowableHelper
import com.allalix.fudao.v4.util.LoginException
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
    interface LoginFudaoCallback {
        fun onSuccess()
        fun onLoginError(error: LoginError)
    }


    interface OnReceiveDialListener {
        fun onCallAccepted(call: ClassCall, realname: String?)
        fun onCallStartError(call: ClassCall, error: ClassCallStartError)
    }

    var isLoginEnabled = false
    var clientLogApi: FDClientLogApi? = null
    var umengEventApi: UmengEventApi? = null
    /**
     * Reading this before `init` throws `UninitializedPropertyAccessException`.
     */
    lateinit var config: YxFudaoConfig
    private lateinit var userInfo: UserInfo
    private lateinit var rtm: YxRTM
    private lateinit var rtc: YxRTC

    private var onReceiveDialListener: OnReceiveDialListener? = null

    /**
     * The service is built on first use, so nothing touches the network layer until a request is
     * made.
     */
    private val userStateService: UserStateService by lazy {
        createService(sClass = UserStateService::class.java)
    }
    /**
     * One container holds login, logout, upload and token-renewal subscriptions; `login` removes
     * only its own entry on timeout.
     */
    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * Token expiry is handled here only when `rtm` has no client listeners of its own, which the
     * "outclass" log tag reflects. It fetches a token on an IO thread and renews it on the main
     * thread; every failure path logs the RTM holder out.
     */
    private val onRTMClientListener = object : AgoraRTMClientHolder.AgoraRTMClientListener {
        override fun onTokenExpired() {
            if (rtm.hasRtmClientListeners()) return
            clientLogApi?.rtmTokenExpired("outclass")
            userStateService.getRtmToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // A token is used only when `code` is 0 and `data` is present; anything else
                // counts as a failure.
                if (it.code == 0 && it.data != null) {
                    clientLogApi?.getRtmTokenSuccess("outclass")
                    AgoraRTMClientHolder.renewToken(it.data!!.rtmToken, object : ResultCallback<Void> {
                        override fun onSuccess(result: Void?) {
                            clientLogApi?.rtmRenewTokenSuccess("outclass")
                        }

                        override fun onFailure(errorInfo: ErrorInfo?) {
                            clientLogApi?.rtmRenewTokenFailed(errorInfo?.errorCode ?: -1, "outclass")
                            AgoraRTMClientHolder.logout(null)
                        }
                    })
                } else {
                    clientLogApi?.getRtmTokenFailed(it.code, "outclass")
                    AgoraRTMClientHolder.logout(null)
                }
            }, {
                // Transport errors carry no server code, so -1 is logged.
                clientLogApi?.getRtmTokenFailed(-1, "outclass")
                AgoraRTMClientHolder.logout(null)
            }).addTo(compositeDisposable)
        }
    }

    /**
     * Posts timeouts and listener callbacks onto the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both clients get the application context, so they do not keep the caller's context alive.
     */
    fun init(config: YxFudaoConfig, clientLogApi: FDClientLogApi, umengEventApi: UmengEventApi, isLoginEnabled: Boolean) {
        this.userInfo = config.userInfo
        this.isLoginEnabled = isLoginEnabled
        this.config = config
        this.clientLogApi = clientLogApi
        this.umengEventApi = umengEventApi
        PaletteBitmapPool.init(config.context)
        rtm = YxRTMImpl(config.context.applicationContext, config.appKey)
        rtc = YxRTCImpl(config.context.applicationContext, config.appKey)
        // The expiry listener is registered only after rtm exists, because it reads
        // rtm.hasRtmClientListeners().
        AgoraRTMClientHolder.tokenExpiredListener = onRTMClientListener
    }

    /**
     * After this, token expiry no longer reaches `onRTMClientListener`; `init` must run again
     * before the clients are used.
     */
    fun release() {
        rtm.release()
        rtc.destroy()
        AgoraRTMClientHolder.tokenExpiredListener = null
    }

    /**
     * Races the online request, plus the RTM login when `loginRtm` is set, against a timer;
     * `timeout` is in milliseconds (60000 is 60 s). Whichever side finishes first decides the
     * single callback: the timer disposes the subscription, and both subscription outcomes remove
     * the timer.
     */
    fun login(fudaoToken: String, loginRtm: Boolean, role: OnlineRole, callback: LoginFudaoCallback, timeout: Long = 60000L) {
        // Declared before the runnable so the timeout can dispose a subscription that is assigned
        // later.
        var loginDisposable: Disposable? = null
        val timeOutRunnable = Runnable {
            // This disposes only this login's subscription, leaving other work in the shared
            // composite running.
            loginDisposable?.let { compositeDisposable.remove(it) }
            LoginError(LoginErrorCode.LOGIN_TIMEOUT, LoginErrorCode.LOGIN_TIMEOUT.code).let {
                callback.onLoginError(it)
                clientLogApi?.onlineLoginFail(it)
            }
        }
        clientLogApi?.onlineLoginWithToken(fudaoToken)
        // The timer starts before the request is subscribed, so the wait counts from this moment.
        mainHandler.postDelayed(timeOutRunnable, timeout)
        loginDisposable = userStateService
                .online(OnlineReq(fudaoToken, role.value))
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // The raw server code is reported before branching, so failures are counted
                    // too.
                    RtApiUmengEvent.report("rt_api_user_online", it.code)
                    if (it.code == 0) {
                        // Only these four roles start the user heartbeat; any other role goes
                        // online without one.
                        if (role == OnlineRole.STUDENT || role == OnlineRole.TEACHER || role == OnlineRole.CONSULTANT || role == OnlineRole.PLANNER) {
                            HeartBeatManager.startUserHeartBeat()
                        }

                        //如果不需要启动rtm 直接成功
                        if (loginRtm) {
                            // With RTM, success is reported only after `FlowableHelper.login`
                            // emits, so the timeout covers both steps.
                            FlowableHelper.login(rtm, userInfo.userId, false)
                        } else {
                            Flowable.just(it.code)
                        }
                    } else {
                        // Code -1 maps to `NETWORK_ERROR` with `ONLINE_ERROR.code + 9999`. Any
                        // other server code is added to `ONLINE_ERROR.code`; server code 5, for
                        // example, gives `ONLINE_ERROR.code + 5`.
                        val error = if (it.code == -1) {
                            LoginError(LoginErrorCode.NETWORK_ERROR, LoginErrorCode.ONLINE_ERROR.code + 9999)
                        } else {
                            LoginError(LoginErrorCode.ONLINE_ERROR, LoginErrorCode.ONLINE_ERROR.code + it.code)
                        }
                        // Wrapping in `LoginException` lets the error handler tell server
                        // rejections apart from other throwables.
                        Flowable.error<Int>(LoginException(error))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mainHandler.removeCallbacks(timeOutRunnable)
                    callback.onSuccess()
                    //login 成功了
                    clientLogApi?.onlineLoginSuccess()
                    // Pending backup operations are uploaded only once the user is confirmed
                    // online.
                    BackupHelper.uploadPendingOps(compositeDisposable)
                }, {
                    mainHandler.removeCallbacks(timeOutRunnable)
                    // Only `LoginException` reaches the callback and the log; other errors just
                    // cancel the timer.
                    if (it is LoginException) {
                        callback.onLoginError(it.error)
                        clientLogApi?.onlineLoginFail(it.error)
                    }
                })
                .addTo(compositeDisposable)
    }

    /**
     * Only the offline request waits on the network; the heartbeat stops once it answers. The dial
     * listener, connection listeners and RTM session are dropped at once.
     */
    fun logout() {
        userStateService
                .offline()
                .subscribeOn(Schedulers.io())
                .subscribe {
                    RtApiUmengEvent.report("rt_api_user_offline", it.code)
                    HeartBeatManager.stopUserHeartBeat()
                }
                .addTo(compositeDisposable)
        clearOnReceiveDialListener()
        clearRtmSession()
        rtm.logoutRtm()
    }

    /**
     * Posted call callbacks read this field when they run, so clearing it silences calls already
     * queued.
     */
    fun clearOnReceiveDialListener() {
        onReceiveDialListener = null
    }

    fun clearRtmSession() {
        // Removes every listener added through `setRTMConnectedStateListener`.
        rtm.clearConnectionStateListeners()
    }

    fun uploadNetworkState() {
        // Fire-and-forget: the result is not checked.
        userStateService.uploadNetwork().subscribeOn(Schedulers.io()).subscribe().addTo(compositeDisposable)
    }

    /**
     * Every call shares the one `rtm` client; this one is keyed by `sessionId`, the normal and
     * supervise calls by `userId`, and the QA call gets the whole `userInfo`.
     */
    fun createAttendClassCall(lessonToken: String): ClassCall {
        return AttendClassCall(rtm, lessonToken, userInfo.sessionId)
    }

    fun createQAClassCall(uid: String): ClassCall {
        return QAClassCall(rtm, uid, userInfo)
    }

    fun createNormalClassCall(lessonToken: String): ClassCall {
        return NormalClassCall(rtm, lessonToken, userInfo.userId)
    }

    fun createSuperviseClassCall(lessonToken: String): ClassCall {
        return SuperviseClassCall(rtm, lessonToken, userInfo.userId)
    }

    fun createClassSession(
        drawPlate: DrawPlate,
        roomResp: JoinRoomResp,
        role: ClientRole,
        autoJoin: Boolean,
        listener: ClassSession.Listener
    ): ClassSession {
        // Each session shares the process-wide `rtm` and `rtc` with every other session and call.
        return ClassSessionRtcImpl(rtm, rtc, drawPlate, config, roomResp, role, autoJoin, listener)
    }

    fun createNewUIClassSession(
        drawPlate: NewUIDrawPlate,
        roomResp: JoinRoomResp,
        role: ClientRole,
        autoJoin: Boolean,
        listener: NewUIClassSession.Listener
    ): NewUIClassSession {
        return NewUIClassSessionRtcImpl(rtm, rtc, drawPlate, config, roomResp, role, autoJoin, listener)
    }

    fun createDeviceTest(): DeviceTest {
        // Uses only the RTC client, so it works without RTM login.
        return DeviceTestImpl(rtc)
    }


    /**
     * 设置一对一呼叫回调监听
     */
    fun setOnReceiveDialListener(listener: OnReceiveDialListener) {
        // The listener is kept in a field so `clearOnReceiveDialListener` can silence it; the RTM
        // called-listener below is set again on every call to this method.
        onReceiveDialListener = listener
        rtm.call.setCalledListener(object : YxRTM.CalledListener {

            // Remembers the last received call so a later failure can be reported against it; a
            // failure with no pending call is ignored.
            private var pendingCall: ClassCall? = null

            override fun onCallReceived(userId: String, content: String) {
                val call = AcceptQAClassCall(rtm, userId)
                pendingCall = call
                // If `content` does not parse, `entity` is null and the callback gets a null
                // `realname`.
                val entity: CallEntity? = GsonHolder.fromJson(content, CallEntity::class.java)
                mainHandler.post {
                    onReceiveDialListener?.onCallAccepted(call, entity?.realname)
                }
            }

            override fun onFailure(code: Int, errorMsg: String) {
                pendingCall?.let {
                    mainHandler.post {
                        // 3 对应呼叫过期，20 对应对方取消
                        val error = when (code) {
                            3 -> ClassCallStartError(ClassCallStartErrorCode.CALLED_EXPRIE, ClassCallStartErrorCode.CALLED_EXPRIE.code)
                            20 -> ClassCallStartError(ClassCallStartErrorCode.CALLED_USER_CANCELED, ClassCallStartErrorCode.CALLED_USER_CANCELED.code)
                            else -> {
                                // Unlisted codes are added to the base, so code 7 gives
                                // `CALLED_OTHER_ERROR.code + 7`.
                                ClassCallStartError(ClassCallStartErrorCode.CALLED_OTHER_ERROR, ClassCallStartErrorCode.CALLED_OTHER_ERROR.code + code)
                            }
                        }
                        onReceiveDialListener?.onCallStartError(it, error)
                    }
                    // This is cleared right away, before the posted runnable runs; the runnable
                    // already holds the call as `it`.
                    pendingCall = null
                }

            }
        })
    }

    /**
     * Each call adds one more listener rather than replacing the last; use `clearRtmSession` to
     * drop them all.
     */
    fun setRTMConnectedStateListener(listener: (RTMConnectedState) -> Unit) {
        rtm.addOnConnectionStateChangeListener(object : YxRTM.OnConnectionStateChangeListener {
            override fun onConnectionStateChanged(state: YxRTM.ConnectionState, reason: YxRTM.ConnectionChangeReason) {
                when (state) {
                    YxRTM.ConnectionState.CONNECTION_STATE_DISCONNECTED -> mainHandler.post { listener.invoke(RTMConnectedState.DISCONNECTED) }
                    // An aborted connection is told apart by reason: server ban or remote login,
                    // with any other reason shown as a plain disconnect.
                    YxRTM.ConnectionState.CONNECTION_STATE_ABORTED -> {
                        when (reason) {
                            YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_BANNED_BY_SERVER ->
                                mainHandler.post { listener.invoke(RTMConnectedState.SERVER_BANNED) }
                            YxRTM.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN ->
                                mainHandler.post { listener.invoke(RTMConnectedState.KICK_OUT) }
                            else -> {
                                mainHandler.post { listener.invoke(RTMConnectedState.DISCONNECTED) }
                            }
                        }
                    }
                    // States not listed here, such as connecting or reconnecting, send nothing to
                    // the listener.
                    YxRTM.ConnectionState.CONNECTION_STATE_CONNECTED ->
                        mainHandler.post { listener.invoke(RTMConnectedState.CONNECTED) }
                    else -> {

                    }
                }
            }
        })
    }
}
