/*
 * Starts a supervise class by joining the room directly with a lesson token given at construction,
 * with no server check, login or call step. It uses the same main-looper timeout guard as
 * QAClassCall. The posted runnable disposes the join, cancels and reports START_TIMEOUT. The
 * subscriber removes that runnable before it reports success or a StartClassException error. Here
 * cancel() only clears the handler and logs; it does not stop the RTM call service.
 */
package com.allalix.fudao.v1.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.util.FlowableHelper
import com.allalix.fudao.v1.util.StartClassException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SuperviseClassCall(val rtm: YxRTM, val lessonToken: String, val userName: String) : ClassCall {

    private val handler = Handler(Looper.getMainLooper())

    private val roomService: RoomService by lazy { createService(cls = RoomService::class.java) }

    override fun startCall(timeoutMills: Long, callback: ClassCall.StartCallback): Disposable {

        YxFudao.clientLogApi?.classCallStarted()

        // Assigned through also() after subscribe returns, which lets the timeout runnable dispose
        // the join subscription.
        var disposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                cancel()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }

        // The delay counts from this post, before the join chain is subscribed.
        handler.postDelayed(timeoutRunnable, timeoutMills)

        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JoinRoomResp> { resp ->
                    handler.removeCallbacks(timeoutRunnable)
                    // The timeout was removed just above, so it cannot report START_TIMEOUT after
                    // this success.
                    callback.onSuccess(resp)
                    YxFudao.clientLogApi?.classCallSucceeded()
                }, Consumer<Throwable> { e ->
                    handler.removeCallbacks(timeoutRunnable)
                    // Errors that are not StartClassException reach neither the callback nor the
                    // error log.
                    if (e is StartClassException) {
                        callback.onError(e.error)
                        YxFudao.clientLogApi?.reportClassCallStartError(e.error)
                    }
                }).also { disposable = it }
    }

    /**
     * Removing all callbacks and messages with a null token also drops the timeout runnable if it
     * is still pending.
     */
    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.classCallCancelled()
    }
}
