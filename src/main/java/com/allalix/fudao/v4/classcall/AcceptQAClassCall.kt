/*
 * Starts a student's QA call in three steps: create a QA lesson over HTTP, accept it through
 * FlowableHelper with the RTM client, then join the room with the lessonToken that comes back. A
 * delayed timeout runnable is posted on the main-thread handler before the chain starts. Whichever
 * finishes first wins: the subscriber removes the runnable before reporting, and the runnable
 * disposes the chain before reporting START_TIMEOUT. The handler is shared with stop(), which
 * clears it and cancels the RTM call.
 */
package com.allalix.fudao.v4.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.RtApiUmengEvent
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.QAService
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.CreateQAReq
import com.allalix.fudao.v4.api.entity.CreateQAResp
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudao.v4.util.FlowableHelper
import com.allalix.fudao.v4.util.StartClassException
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 学生端接听答疑入口
 */
internal class AcceptQAClassCall(val rtm: YxRTM, val username: String) : ClassCall {

    /**
     * Created lazily, so no service is built until start first runs.
     */
    private val qaService by lazy { createService(sClass = QAService::class.java) }
    private val roomService by lazy { createService(sClass = RoomService::class.java) }
    /**
     * Main looper, so the timeout runs on the same thread as the observeOn(mainThread) consumers
     * and the two cannot interleave.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun stop() {
        // A null token removes every pending callback, including a timeout posted by start, so it
        // cannot fire after stop.
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.classCallStop()
        // Both cancel outcomes are currently ignored.
        rtm.call.cancel(object : YxRTM.CallResultCallBack {
            override fun onFailure(code: Int, errorMsg: String) {
                //TODO 取消创建失败之后的处理
            }

            override fun onSuccess() {
                //TODO 取消创建成功之后的处理
            }
        })
    }

    override fun start(timeout: Long, startCallback: ClassCall.StartCallback): Disposable {

        YxFudao.clientLogApi?.classCallStart()

        // Set by also once subscribe returns; a timeout running before then finds null and skips
        // disposal.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(startCallback) {
            override fun run() {
                // Disposing first keeps a late HTTP or RTM result from also reaching
                // startCallback.
                disposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                startCallback.onError(error)
                YxFudao.clientLogApi?.classCallStartFailure(error)
            }
        }


        // The delay is in milliseconds, as postDelayed takes it.
        handler.postDelayed(timeoutRunnable, timeout)

        return qaService.createQALesson(CreateQAReq(username))
            .flatMap { result: YxHttpResult<CreateQAResp> ->

                RtApiUmengEvent.report("rt_api_qa_create_lesson", result.code)

                // Only code 0 with non-null data continues, so data!! cannot throw here.
                if (result.code == 0 && result.data != null) FlowableHelper.accept(rtm, result.data!!)
                else {
                    val error = when {
                        // -1 maps to NETWORK_ERROR with detail CREATE_CLASS_ERROR.code + 9999;
                        // e.g. code 500 falls to the else branch with CREATE_CLASS_ERROR.code +
                        // 500.
                        result.code == -1 -> ClassCallStartError(ClassCallStartErrorCode.NETWORK_ERROR, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + 9999)
                        result.code == 1101 -> ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
                        else -> ClassCallStartError(ClassCallStartErrorCode.CREATE_CLASS_ERROR, ClassCallStartErrorCode.CREATE_CLASS_ERROR.code + result.code)
                    }
                    // Wrapping in StartClassException lets the error consumer recognise the error
                    // and pass it on.
                    Flowable.error(StartClassException(error))
                }
            }
            .flatMap { FlowableHelper.joinRoom(rtm, roomService, it.lessonToken, username) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<JoinRoomResp> {
                // Removing the timeout first means the caller never gets both success and
                // START_TIMEOUT.
                handler.removeCallbacks(timeoutRunnable)
                startCallback.onSuccess(it)
                YxFudao.clientLogApi?.classCallStartSuccess()
            }, Consumer {
                handler.removeCallbacks(timeoutRunnable)
                // Only StartClassException errors are passed to startCallback and logged.
                if (it is StartClassException) {
                    startCallback.onError(it.error)
                    YxFudao.clientLogApi?.classCallStartFailure(it.error)
                }
            }).also { disposable = it }
    }
}
