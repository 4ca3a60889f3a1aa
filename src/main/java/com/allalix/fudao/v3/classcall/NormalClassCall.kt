/*
 * Starts a normal class call by joining a room through FlowableHelper.joinRoom with the lesson
 * token and username, racing the join against a main-thread timeout. start posts a timeout
 * runnable and subscribes with results delivered on the main thread. It removes the runnable when
 * the join succeeds or fails. If the timer fires first, the runnable disposes the subscription,
 * calls stop and reports START_TIMEOUT. stop clears every pending handler callback, so it also
 * cancels a pending timeout.
 */
package com.allalix.fudao.v3.classcall

import android.os.Handler
import android.os.Looper

import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.RoomService
import com.allalix.fudao.v3.api.createService
import com.allalix.fudao.v3.rtm.YxRTM
import com.allalix.fudao.v3.util.FlowableHelper
import com.allalix.fudao.v3.util.StartClassException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * 普通课堂通话
 */
class NormalClassCall(val rtm: YxRTM, val lessonToken: String, val username: String) : ClassCall {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * RoomService is built lazily on first use of roomService.
     */
    private val roomServiceLazy = lazy { createService(clazz = RoomService::class.java) }

    override fun stop() {
        // Passing null removes every pending callback and message, including any armed timeout.
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.logClassEnterS()
    }

    override fun start(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.logClassEnterN()
        // Assigned after subscribe returns so the timeout runnable, created earlier, can dispose
        // the join.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                stop()
                ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT).also { error ->
                    callback.onError(error)
                    YxFudao.clientLogApi?.reportClassCallStartError(error)
                }
            }
        }
        handler.postDelayed(timeoutRunnable, timeout)
        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, username).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // Cancelling the timer first keeps a late timeout from also reporting an error
                    // after the result.
                    handler.removeCallbacks(timeoutRunnable)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.logClassEnterB()
                },
                {
                    handler.removeCallbacks(timeoutRunnable)
                    // Errors of any other type only cancel the timeout; no callback is told about
                    // them.
                    if (it is StartClassException) {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.reportClassCallStartError(it.error)
                    }
                }
        ).also { disposable = it }
    }

    private val roomService: RoomService by roomServiceLazy

}
