/*
 * Starts a QA call in three chained steps: a checkQA request for uid on the io scheduler, then RTM
 * login and call, then a room join with the lesson token the call returns. A non-zero check code
 * becomes a StartClassException carrying a mapped error. As in the normal call, a main-thread
 * timeout races the chain. The first result or error removes the timeout, while its firing
 * disposes the chain, runs stop and reports START_TIMEOUT.
 */
package com.allalix.fudao.v3.classcall

import android.os.Handler
import android.os.Looper

import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.UserInfo
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.QAService
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.CheckQAReq
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.fudao.v3.util.FlowableHelper
import com.allalix.fudao.v3.util.StartClassException
import com.allalix.network.GsonHolder

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * QA课堂通话
 *
 * 执行流程 login -> call -> room
 */
class QAClassCall(val rtm: YxRTM, val uid: String, val userInfo: UserInfo) : ClassCall {

    private val qaServiceLazy = lazy { createService(clazz = QAService::class.java) }

    private val roomServiceLazy = lazy { createService(clazz = RoomService::class.java) }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Besides clearing pending callbacks, stop cancels the RTM call; the cancel result is ignored.
     */
    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.logClassEnterS()
        rtm.call.cancel(object : YxRTM.CallResultCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, errorMsg: String) {
            }
        })
    }

    override fun start(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.logClassEnterN()
        // Set after subscribe returns so the earlier-built timeout runnable can dispose the chain.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                // Here stop also cancels any RTM call already placed.
                stop()
                ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT).also { error ->
                    callback.onError(error)
                    YxFudao.clientLogApi?.reportClassCallStartError(error)
                }
            }
        }
        handler.postDelayed(timeoutRunnable, timeout)
        // subscribeOn puts the checkQA subscription on the io scheduler.
        return qaService.checkQA(CheckQAReq(uid))
                .subscribeOn(Schedulers.io())
                .flatMap { result ->
                    RtApiUmengEvent.report("rt_api_qa_check", result.code)
                    // Only code 0 proceeds to RTM login as userInfo.userId.
                    if (result.code == 0) {
                        FlowableHelper.login(rtm, userInfo.userId, true)
                    } else {
                        // Each error code is CHECK_CALL_ERROR.code plus the server code, e.g. 3004
                        // gives QA_DOU_NOT_ENOUGH with CHECK_CALL_ERROR.code + 3004; unknown codes
                        // keep the CHECK_CALL_ERROR kind.
                        val error = when (result.code) {
                            -1 -> {
                                // -1 is reported as NETWORK_ERROR with the fixed offset 9999
                                // instead of the raw code.
                                ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + 9999)
                            }
                            1101 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_INVALID_COOKIE, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            3001 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_STUDENT_BLOCK, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            3002 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_TEACHER_BLOCK, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            3003 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_ALREADY_BOUND, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            3004 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_DOU_NOT_ENOUGH, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            3005 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_SESSION_CONFLICT, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                            else -> {
                                ClassCallStartError(ClassCallStartErrorCode.CHECK_CALL_ERROR, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + result.code)
                            }
                        }
                        // The Int type argument gives this branch the same type as the login
                        // branch; the error skips the later steps and goes straight to the error
                        // handler.
                        Flowable.error<Int>(StartClassException(error))
                    }

                }
                .flatMap {
                    // Calls uid over RTM with CallEntity(userName) as JSON content; the result's
                    // lessonToken feeds the room join.
                    FlowableHelper.call(rtm, uid, content = GsonHolder.toJson(CallEntity(userInfo.userName)))
                }.flatMap {
                    // Joins as userId, while the call content carries userName.
                    FlowableHelper.joinRoom(rtm, roomService, it.lessonToken, userInfo.userId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Removing the timeout before reporting keeps one outcome per start.
                            handler.removeCallbacks(timeoutRunnable)
                            callback.onSuccess(it)
                            YxFudao.clientLogApi?.logClassEnterB()
                        },
                        {
                            handler.removeCallbacks(timeoutRunnable)
                            // Other exception types clear the timer but reach no callback.
                            if (it is StartClassException) {
                                callback.onError(it.error)
                                YxFudao.clientLogApi?.reportClassCallStartError(it.error)
                            }
                        }
                ).also { disposable = it }
    }

    /**
     * Both services are created lazily on first access through these delegates.
     */
    private val qaService: QAService by qaServiceLazy

    private val roomService: RoomService by roomServiceLazy
}
