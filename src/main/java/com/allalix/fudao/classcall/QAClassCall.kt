/*
 * Starts a question-and-answer class and reports the outcome once through a StartCallback.
 * startCall first arms a main-thread timeout. On an IO thread it then checks the uid with the
 * server, logs in to RTM, places an RTM call that carries the user's name, and joins the room with
 * the lessonToken from that call. Results arrive on the main thread, and whichever comes first,
 * the result or the timeout, cancels the other.
 */
package com.allalix.fudao.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.UserInfo
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.QAService
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.CheckQAReq
import com.allalix.fudao.rtm.YxRTM
import com.allalix.fudao.util.FlowableHelper
import com.allalix.fudao.util.StartClassException
import com.allalix.network.GsonHolder
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 答疑场景的开始上课
 */
internal class QAClassCall(val rtm: YxRTM,
                           val uid: String,
                           val userInfo: UserInfo) : ClassCall {
    /**
     * The handler is bound to the main looper, so the timeout runs on the same thread that
     * observes results, and removing it cannot overlap with running it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val qaService by lazy { createService<QAService>() }
    private val roomService by lazy { createService<RoomService>() }

    override fun startCall(timeout: Long, startCallback: ClassCall.StartCallback): Disposable {
        YxFudao.instance.clientLogApi?.logStartCall()
        // This is created before the timeout runnable so the runnable can capture it; the
        // subscription is added once built, letting the timeout dispose the whole chain.
        val disposables = CompositeDisposable()
        val timeRunnable = object : ClassCall.StartCallTimeoutRunnable(startCallback) {
            override fun run() {
                disposables.dispose()
                // Stopping from inside the timeout also cancels the outgoing RTM call.
                this@QAClassCall.stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                startCallback.onStartError(error)
                YxFudao.instance.clientLogApi?.logStartError(error)
            }
        }
        // The timer is armed before the check request starts, so the timeout covers the check,
        // login, call and join steps together.
        handler.postDelayed(timeRunnable, timeout)

        val disposable = qaService.checkQA(CheckQAReq(uid))
                .subscribeOn(Schedulers.io())
                .flatMap({ resp ->
                    RtApiUmengEvent.reportErrorCode("rt_api_qa_check", resp.code)
                    // Only code 0 continues to login; any other code becomes a failed stream that
                    // skips the call and join steps.
                    if (resp.code == 0) {
                        FlowableHelper.instance.login2(rtm, userInfo.userName, true)
                    } else {
                        val error = when (resp.code) {
                            -1 -> {
                                // Code -1 becomes a network error, and unlike the other branches
                                // its numeric code does not include resp.code.
                                ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.CHECK_CALL_ERROR.code + 9999)
                            }
                            1101 -> {
                                // Known codes map to specific error kinds whose numeric code is
                                // resp.code plus the CHECK_CALL_ERROR code, so 3001 gives
                                // QA_STUDENT_BLOCK carrying 3001 plus that base; unknown codes
                                // fall back to CHECK_CALL_ERROR with the same sum.
                                ClassCallStartError(ClassCallStartErrorCode.QA_INVALID_COOKIE, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            3001 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_STUDENT_BLOCK, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            3002 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_TEACHER_BLOCK, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            3003 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_ALREADY_BOUND, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            3004 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_DOU_NOT_ENOUGH, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            3005 -> {
                                ClassCallStartError(ClassCallStartErrorCode.QA_SESSION_CONFLICT, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                            else -> {
                                ClassCallStartError(ClassCallStartErrorCode.CHECK_CALL_ERROR, resp.code + ClassCallStartErrorCode.CHECK_CALL_ERROR.code)
                            }
                        }
                        // Wrapping the error in StartClassException lets the error consumer
                        // recognize it and pass the mapped error to the callback.
                        Flowable.error<Int>(StartClassException(error))
                    }
                })
                .flatMap {
                    // The call carries the user's name serialized as JSON. Its response supplies
                    // the lessonToken that the join step needs.
                    FlowableHelper.instance.call(rtm, uid, GsonHolder.instance.toJson(CallEntity(userInfo.userName)))
                }
                .flatMap {
                    // Here it is the response of the call step, and its lessonToken selects the
                    // room to join.
                    FlowableHelper.instance.joinRoom(rtm, roomService, it.lessonToken, userInfo.userName)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handler.removeCallbacks(timeRunnable)
                    startCallback.onStartSuccess(it)
                    YxFudao.instance.clientLogApi?.logStartSuccess()
                }, {
                    // Only StartClassException failures reach the callback; other throwables just
                    // cancel the timeout.
                    handler.removeCallbacks(timeRunnable)
                    if (it is StartClassException) {
                        startCallback.onStartError(it.error)
                        YxFudao.instance.clientLogApi?.logStartError(it.error)
                    }
                })
        disposables.add(disposable)
        return disposable
    }

    /**
     * Removing with null drops every pending runnable on this handler, including the timeout, so a
     * timeout still pending does not fire after stop; the cancel result is ignored.
     */
    override fun stop() {
        // 取消超时未成功回复回调
        handler.removeCallbacksAndMessages(null)
        YxFudao.instance.clientLogApi?.logStopCall()
        rtm.callManager().cancelCall(object : YxRTM.CallResultCallBack {
            override fun onSuccess() {
            }

            override fun onFailure(code: Int, errorMsg: String) {
            }
        })
    }
}
