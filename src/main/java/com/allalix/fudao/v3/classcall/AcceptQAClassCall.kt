/*
 * Starts a question-answer class in three steps: create a QA lesson for username, hand its data to
 * FlowableHelper.accept over the RTM, then join the room with the lessonToken that comes back. The
 * outcome reaches the StartCallback on the main thread. A timeout posted to a main-looper handler
 * disposes the chain, calls stop() and reports START_TIMEOUT. Either outcome of the chain removes
 * that timeout first.
 */
package com.allalix.fudao.v3.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.RtApiUmengEvent
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.QAService
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.api.entity.CreateQAReq
import com.allalix.fudao.v3.api.entity.CreateQAResp
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.fudao.v3.util.FlowableHelper
import com.allalix.fudao.v3.util.StartClassException
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AcceptQAClassCall(val rtm: YxRTM, val username: String) :
    ClassCall {

    /**
     * Runs the start timeout; stop() clears everything posted here, including that timeout.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val qaService by lazy {
        createService(clazz = QAService::class.java)
    }
    private val roomService by lazy {
        createService(clazz = RoomService::class.java)
    }

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.logClassEnterS()
        // Both result callbacks are empty, so a failed cancel is neither reported nor retried.
        rtm.call.cancel(object : YxRTM.CallResultCallBack {
            override fun onSuccess() {
            }

            override fun onError(errorCode: Int, errorMsg: String) {
            }
        })
    }

    override fun start(timeoutMillis: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.logClassEnterN()
        // Declared before the timeout runnable so run() can dispose the chain; it is assigned only
        // after subscribe returns.
        var disposable: Disposable? = null
        val r = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                stop()
                val error = ClassCallStartError(
                    ClassCallStartErrorCode.START_TIMEOUT
                )
                callback.onError(error)

                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }
        // Armed before the request, so the limit covers lesson creation, accept and room join
        // together.
        handler.postDelayed(r, timeoutMillis)
        val flowDis = qaService.createQALesson(CreateQAReq(username))
            .flatMap {
                RtApiUmengEvent.report("rt_api_qa_create_lesson", it.code)
                // Only code 0 with non-null data continues; anything else becomes an error.
                if (it.code == 0 && it.data != null) {
                    FlowableHelper.accept(rtm, it.data!!)
                } else {
                    // The server code picks the error type. 1101 maps to invalid cookie and -1 to
                    // network error; any other code maps to create error. The detail code is
                    // CREATE_CLASS_ERROR.code + the server code, or + 9999 for -1.
                    val error = when (it.code) {
                        1101 -> ClassCallStartError(
                            ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE,
                            ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + it.code
                        )
                        -1 -> ClassCallStartError(
                            ClassCallStartErrorCode.NETWORK_ERROR,
                            ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + 9999
                        )
                        else -> ClassCallStartError(
                            ClassCallStartErrorCode.CREATE_CLASS_ERROR,
                            ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + it.code
                        )
                    }
                    // Wrapping in StartClassException lets the error handler recover the
                    // ClassCallStartError.
                    Flowable.error<CreateQAResp>(StartClassException(error))
                }
            }.flatMap {
                FlowableHelper.joinRoom(rtm, roomService, it.lessonToken, username)
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Removing the timeout first keeps a late timer from also reporting START_TIMEOUT
                // after success.
                handler.removeCallbacks(r)
                callback.onSuccess(it)
                YxFudao.clientLogApi?.logClassEnterB()
            }, {
                // Throwables that are not StartClassException reach neither the callback nor the
                // error log.
                handler.removeCallbacks(r)
                (it as? StartClassException)?.let { e ->
                    callback.onError(e.error)

                    YxFudao.clientLogApi?.reportClassCallStartError(e.error)
                }
            })

        // Makes the subscription visible to the timeout runnable.
        disposable = flowDis
        return flowDis
    }
}
