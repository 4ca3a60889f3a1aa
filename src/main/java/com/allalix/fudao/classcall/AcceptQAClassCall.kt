/*
 * Answers a Q&A call. It asks the QA service to create a lesson for the username, passes a
 * successful result with the RTM client to FlowableHelper.accept, and then joins the room with the
 * returned lesson token. A delayed runnable on the main-looper handler races this chain. A timeout
 * disposes the request and ends the call. A result or error first removes the runnable. stop()
 * clears pending handler posts and ends the current RTM call.
 */
package com.allalix.fudao.classcall

import android.os.Handler
import android.os.Looper

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.RtApiUmengEvent
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.QAService
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.createService
import com.allalix.fudao.api.entity.CreateQAReq
import com.allalix.fudao.api.entity.CreateQAResp
import com.allalix.fudao.rtm.YxRTM
import com.allalix.fudao.util.FlowableHelper
import com.allalix.fudao.util.StartClassException

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * @Description 接听答疑电话
 */
class AcceptQAClassCall(
        val rtm: YxRTM,
        val username: String
) : ClassCall {

    /**
     * Holds only the start timeout runnable. stop() clears it with
     * removeCallbacksAndMessages(null).
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val qaService: QAService by lazy { com.allalix.fudao.api.createService<QAService>() }
    private val roomService: RoomService by lazy { createService<RoomService>() }

    override fun startCall(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.instance.clientLogApi?.logStartCall()
        var disposable: Disposable? = null
        val runnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onStartError(error)
                YxFudao.instance.clientLogApi?.logStartError(error)
            }
        }
        // Armed before the request. If it fires first, the request is disposed, stop() ends the
        // RTM call and START_TIMEOUT is reported; no later result reaches the callback.
        handler.postDelayed(runnable, timeout)
        disposable = qaService.createQALesson(CreateQAReq(username))
                .i { result ->
                    RtApiUmengEvent.reportErrorCode("rt_api_qa_create_lesson", result.code)
                    // Both a zero code and non-null data are required. A zero code with null data
                    // goes to the error branch and is reported as CREATE_CLASS_ERROR with its base
                    // code plus 0.
                    if (result.code == 0 && result.data != null) {
                        FlowableHelper.instance.accept(rtm, result.data!!)
                    } else {
                        // The server code becomes an offset on the CREATE_CLASS_ERROR base code.
                        // For example, code 1200 gives CREATE_CLASS_ERROR with base + 1200, 1101
                        // gives CREATE_CLASS_INVALID_COOKIE with base + 1101, and -1 gives
                        // NETWORK_ERROR with base + 9999.
                        val error = when (result.code) {
                            -1 -> ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + 9999)
                            1101 -> ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
                            else -> ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_ERROR, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
                        }
                        // It is wrapped in StartClassException so the subscriber's error branch
                        // recognises it and reports the ClassCallStartError it carries.
                        Flowable.error<CreateQAResp>(StartClassException(error))
                    }
                }
                .i { resp ->
                    FlowableHelper.instance.joinRoom(rtm, roomService, resp.lessonToken, username)
                }
                .a(AndroidSchedulers.mainThread())
                .subscribe({ joinRoomResp ->
                    handler.removeCallbacks(runnable)
                    // The timeout is removed before this point so it cannot also report
                    // START_TIMEOUT after success.
                    callback.onStartSuccess(joinRoomResp)
                    YxFudao.instance.clientLogApi?.logStartSuccess()
                }, { error ->
                    handler.removeCallbacks(runnable)
                    // Only StartClassException errors are reported to the callback and the client
                    // log.
                    if (error is StartClassException) {
                        callback.onStartError(error.error)
                        YxFudao.instance.clientLogApi?.logStartError(error.error)
                    }
                })
        return disposable!!
    }

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.instance.clientLogApi?.logStopCall()
        // The end() outcome is ignored, since both callback methods are empty.
        rtm.currentCall().end(object : YxRTM.CallResultCallBack {
            override fun onSuccess() {

            }

            override fun onFailure(code: Int, errorMsg: String) {
            }
        })
    }
}
