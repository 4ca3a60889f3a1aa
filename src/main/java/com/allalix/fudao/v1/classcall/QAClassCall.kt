/*
 * Runs the QA start sequence as one RxJava chain and reports the outcome to a
 * ClassCall.StartCallback on the main thread. A runnable posted on a main-looper Handler serves as
 * the overall timeout: it disposes the chain, calls cancel() and reports START_TIMEOUT. The
 * subscriber removes that runnable before it reports anything. Because the subscriber and the
 * runnable both run on the main looper, at most one of them reaches the callback. A non-zero check
 * code becomes a ClassCallStartError and travels down the chain inside a StartClassException.
 */
package com.allalix.fudao.v1.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.RtApiUmengEvent
import com.allalix.fudao.v1.UserInfo
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.QAService
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.CheckQAReq
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.util.FlowableHelper
import com.allalix.fudao.v1.util.StartClassException
import com.allalix.network.GsonHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Starts a QA class in order: server check, RTM login, a call that sends the user's name, then
 * joining the room by the lesson token the call returns. The whole sequence is bounded by one
 * timeout.
 */
internal class QAClassCall(val rtm: YxRTM, val uid: String, val userInfo: UserInfo) : ClassCall {

    /**
     * Bound to the main looper so the timeout runs on the same thread as the observeOn(mainThread)
     * subscriber, which keeps removeCallbacks and the timeout runnable from interleaving.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created lazily, so neither service is built until a call actually needs it.
     */
    private val qaService: QAService by lazy { createService(cls = QAService::class.java) }

    private val roomService: RoomService by lazy { createService(cls = RoomService::class.java) }

    override fun startCall(timeoutMills: Long, callback: ClassCall.StartCallback): Disposable {

        YxFudao.clientLogApi?.classCallStarted()

        // Filled in by also() once subscribe returns, so the timeout runnable can dispose the
        // running chain.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                // cancel() also clears every pending message on the handler and stops the RTM call
                // service before the timeout error is reported.
                cancel()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }

        handler.postDelayed(timeoutRunnable, timeoutMills)

        return qaService.checkQA(CheckQAReq(uid))
                .subscribeOn(Schedulers.io())
                .flatMap {
                    // Tracked before branching, so both passing and failing check codes are
                    // recorded.
                    RtApiUmengEvent.trackEvent("rt_api_qa_check", it.code)
                    // Code 0 means the check passed, and the chain continues with an RTM login
                    // that uses the user's nickname.
                    if (it.code == 0) {
                        FlowableHelper.login3(rtm, userInfo.nickname, true)
                    } else {
                        // Each known code maps to its own error type with a detail of the server
                        // code plus CHECK_CALL_ERROR.code; for example 3004 gives
                        // QA_DOU_NOT_ENOUGH with 3004 + CHECK_CALL_ERROR.code. Code -1 is reported
                        // as NETWORK_ERROR with a fixed 9999 offset instead.
                        val error = when (it.code) {
                            -1 -> ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + 9999)
                            1101 -> ClassCallStartError(ClassCallStartErrorCode.QA_INVALID_COOKIE, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3001 -> ClassCallStartError(ClassCallStartErrorCode.QA_STUDENT_BLOCK, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3002 -> ClassCallStartError(ClassCallStartErrorCode.QA_TEACHER_BLOCK, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3003 -> ClassCallStartError(ClassCallStartErrorCode.QA_ALREADY_BOUND, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3004 -> ClassCallStartError(ClassCallStartErrorCode.QA_DOU_NOT_ENOUGH, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3005 -> ClassCallStartError(ClassCallStartErrorCode.QA_SESSION_CONFLICT, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            else -> ClassCallStartError(ClassCallStartErrorCode.CHECK_CALL_ERROR, it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                        }
                        // Wrapping the error in StartClassException lets the subscriber recognise
                        // these mapped errors and pass e.error to the callback.
                        Flowable.error(StartClassException(error))
                    }
                }
                .flatMap { FlowableHelper.call(rtm, uid, GsonHolder.toJson(CallEntity(userInfo.nickname))) }
                .flatMap { FlowableHelper.joinRoom(rtm, roomService, it.lessonToken, userInfo.nickname) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JoinRoomResp> { resp ->
                    handler.removeCallbacks(timeoutRunnable)
                    callback.onSuccess(resp)
                    YxFudao.clientLogApi?.classCallSucceeded()
                }, Consumer<Throwable> { e ->
                    handler.removeCallbacks(timeoutRunnable)
                    // Only StartClassException is forwarded to the callback and logged; any other
                    // throwable just removes the timeout.
                    if (e is StartClassException) {
                        callback.onError(e.error)
                        YxFudao.clientLogApi?.reportClassCallStartError(e.error)
                    }
                }).also { disposable = it }
    }

    /**
     * Removes the timeout and any other pending handler work, then asks the call service to stop;
     * the stop result is ignored.
     */
    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.classCallCancelled()
        rtm.callService.stop(object : YxRTM.CallResultCallBack {
            override fun onSuccess() {
                //do nothing
            }

            override fun onError(code: Int, errorMsg: String) {
                //do nothing
            }
        })
    }
}
