/*
 * Joins the supervised room through FlowableHelper.joinRoom and races that join against a timeout
 * posted on a main-looper Handler. Whichever side finishes first wins. A result or an error
 * cancels the pending timeout. The timeout disposes the join subscription, clears the handler and
 * reports START_TIMEOUT to the callback.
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
import io.reactivex.functions.Consumer

/**
 * Joins a supervised class room over RTM and reports the result to the start callback,
 * failing with a timeout error if the room is not joined in time.
 */
class SuperviseClassCall(
        val rtm: YxRTM, val lessonToken: String,
        val userName: String
) : ClassCall {

    /**
     * Created on first use, so building the call creates no service.
     */
    private val roomService: RoomService by lazy { createService(clazz = RoomService::class.java) }

    /**
     * Bound to the main looper, the thread that results are observed on, so a result handler
     * removing the timeout cannot overlap the timeout's run.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun stop() {
        // Passing null drops every pending runnable and message on this handler, including a
        // timeout posted by start.
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.logClassEnterS()
    }

    override fun start(
            timeout: Long,
            callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.logClassEnterN()
        // Held in a var so the timeout runnable, created before subscribing, can reach the
        // subscription that also assigns below.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }
        handler.postDelayed(timeoutRunnable, timeout)

        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, userName).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            handler.removeCallbacks(timeoutRunnable)
            callback.onSuccess(it)
            YxFudao.clientLogApi?.logClassEnterB()
        }, Consumer {
            handler.removeCallbacks(timeoutRunnable)
            // Only a StartClassException carries a ClassCallStartError to pass on; other
            // throwables just cancel the timeout.
            if (it is StartClassException) {
                callback.onError(it.error)
                YxFudao.clientLogApi?.reportClassCallStartError(it.error)
            }
        }).also { disposable = it }
    }
}
