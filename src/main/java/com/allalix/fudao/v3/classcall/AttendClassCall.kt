/*
 * Starts a class for an existing lessonToken by joining its room through FlowableHelper.joinRoom
 * as pUsername. The success or StartClassException error reaches the StartCallback on the main
 * thread. A main-looper timeout disposes the join, calls stop() and reports START_TIMEOUT. Unlike
 * the QA variant, stop() only clears the handler and logs; it does not cancel any RTM call.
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

class AttendClassCall(
    val rtm: YxRTM,
    val lessonToken: String,
    val pUsername: String
) :
    ClassCall {

    private val handler = Handler(Looper.getMainLooper())

    private val roomService by lazy {
        createService(clazz = RoomService::class.java)
    }

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.logClassEnterS()
    }

    override fun start(timeoutMillis: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.logClassEnterN()
        // Filled by also() once subscribe returns, so the timeout runnable can dispose the join.
        var joinDisposable: Disposable? = null
        val r = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                joinDisposable?.dispose()
                stop()
                val error = ClassCallStartError(
                    ClassCallStartErrorCode.START_TIMEOUT
                )
                callback.onError(error)

                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }

        // Armed before joining, so the whole join must finish within timeoutMillis.
        handler.postDelayed(r, timeoutMillis)
        val flowDis = FlowableHelper.joinRoom(rtm, roomService, lessonToken, pUsername)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Cancels the pending timeout so it cannot also fire an error after success.
                handler.removeCallbacks(r)

                callback.onSuccess(it)
                YxFudao.clientLogApi?.logClassEnterB()
            }, {
                // Any other throwable is dropped without calling the callback or the error log.
                handler.removeCallbacks(r)

                (it as? StartClassException)?.let { e ->
                    callback.onError(e.error)

                    YxFudao.clientLogApi?.reportClassCallStartError(e.error)
                }
            }).also { joinDisposable = it }
        // Callers can dispose this to abandon the join; the posted timeout still runs unless
        // stop() is called.
        return flowDis
    }
}
