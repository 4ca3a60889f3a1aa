/*
 * Starts a question-answer call in four steps: check eligibility with the QA service, log in to
 * RTM, place a call carrying the access token, then join the room named by the returned lesson
 * token. The chain subscribes on the IO scheduler and delivers on the main thread, while a
 * handler-posted runnable fails the start with START_TIMEOUT if it takes too long. Success or
 * error removes that runnable; the timeout disposes the chain and calls stop, which clears handler
 * callbacks and cancels the RTM call. Each outcome is reported to the client log API.
 */
package com.allalix.fudao.v4.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.UserInfo
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.QAService
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.CheckQAReq
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudao.v4.util.FlowableHelper
import com.allalix.fudao.v4.util.StartClassException
import com.allalix.network.GsonHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class QAClassCall(val rtm: YxRTM,
                  val uid: String,
                  val userInfo: UserInfo): ClassCall {
    /**
     * Main-looper handler, so the timeout runs on the same thread as the subscriber callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.classCallStop()
        // Cancels the RTM call with a no-op callback, so the cancel result is not acted on.
        rtm.call.cancel(object : YxRTM.CallResultCallBack {
            override fun onFailure(errorCode: Int, errorMsg: String) {
            }

            override fun onSuccess() {
            }
        })
    }

    override fun start(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.classCallStart()
        var disposable: Disposable? = null
        val o = object: ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                // Because stop cancels the RTM call, a call already placed is also cancelled on
                // timeout.
                stop()
                val e = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(e)
                YxFudao.clientLogApi?.classCallStartFailure(e)
            }
        }
        handler.postDelayed(o, timeout)
        // subscribeOn applies upstream, so the checkQA request runs on the IO scheduler.
        return qaService.checkQA(CheckQAReq(uid))
                .subscribeOn(Schedulers.io())
                .flatMap(Function {
                    // Reports every check result code, failures included, before branching.
                    RtApiUmengEvent.report("rt_api_qa_check", it.code)
                    // Only code 0 continues to login; any other code ends the chain with a
                    // StartClassException.
                    if (it.code == 0) {
                        FlowableHelper.login(rtm, userInfo.userId, true)
                    } else {
                        // Known codes map to specific error kinds, with the detail code offset by
                        // CHECK_CALL_ERROR's code; e.g. 3001 yields QA_STUDENT_BLOCK with 3001
                        // plus that code, while -1 uses a fixed offset of 9999 and unlisted codes
                        // fall back to CHECK_CALL_ERROR.
                        val e = when (it.code) {
                            // -1 is reported as a network error
                            -1 ->
                                ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR,
                                        ClassCallStartErrorCode.CHECK_CALL_ERROR.code + 9999)
                            3001 -> ClassCallStartError(ClassCallStartErrorCode.QA_STUDENT_BLOCK,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3002 -> ClassCallStartError(ClassCallStartErrorCode.QA_TEACHER_BLOCK,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            1101 -> ClassCallStartError(ClassCallStartErrorCode.QA_INVALID_COOKIE,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3003 -> ClassCallStartError(ClassCallStartErrorCode.QA_ALREADY_BOUND,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3004 -> ClassCallStartError(ClassCallStartErrorCode.QA_DOU_NOT_ENOUGH,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            3005 -> ClassCallStartError(ClassCallStartErrorCode.QA_SESSION_CONFLICT,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            else -> ClassCallStartError(ClassCallStartErrorCode.CHECK_CALL_ERROR,
                                    it.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                        }
                        // Wrapping the error in StartClassException lets the error subscriber pass
                        // the mapped error to the callback.
                        Flowable.error(StartClassException(e))
                    }
                })
                .flatMap(Function {
                    // CallEntity's realname field carries the user's access token in this call
                    // payload.
                    FlowableHelper.call(rtm, uid, GsonHolder.toJson(CallEntity(userInfo.accessToken)))
                })
                .flatMap(Function { createQaResp ->
                    FlowableHelper.joinRoom(rtm, roomService, createQaResp.lessonToken, userInfo.userId)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JoinRoomResp> {
                    // Removing the runnable keeps a late timeout from also calling onError after
                    // success.
                    handler.removeCallbacks(o)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.classCallStartSuccess()
                }, Consumer<Throwable> { e ->
                    handler.removeCallbacks(o)
                    (e as? StartClassException)?.let {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.classCallStartFailure(it.error)
                    }
                }).also { disposable = it }
    }

    /**
     * Both services are built lazily on the first start call.
     */
    private val qaService by lazy { createService(sClass = QAService::class.java) }
    private val roomService by lazy { createService(sClass = RoomService::class.java) }
}
