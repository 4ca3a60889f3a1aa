/*
 * Starts a regular class call by joining a room with a lesson token and username, racing the join
 * against a timeout on the main looper. start posts a timeout runnable, then subscribes to the
 * join flow on the main thread, and whichever finishes first cancels the other. Both outcomes, and
 * stop, are reported to the client log API. stop clears every pending handler callback.
 */
package com.allalix.fudao.v4.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudao.v4.util.FlowableHelper
import com.allalix.fudao.v4.util.StartClassException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class NormalClassCall(val rtm: YxRTM,
                      val lessonToken: String,
                      val username: String): ClassCall {
    private val handler = Handler(Looper.getMainLooper())

    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.clientLogApi?.classCallStop()
    }

    override fun start(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.classCallStart()
        // Set by also once subscribe returns; the timeout runnable reads it to dispose the pending
        // join.
        var joinDisposable: Disposable? = null
        val o = object: ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                joinDisposable?.dispose()
                // Clears any other posted callbacks and logs the stop before the error is
                // delivered.
                stop()
                val e = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(e)
                YxFudao.clientLogApi?.classCallStartFailure(e)
            }
        }
        // Delay is in milliseconds per Handler.postDelayed; e.g. 10000 fires the runnable after
        // ten seconds unless it is removed first.
        handler.postDelayed(o, timeout)
        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, username)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Removing the runnable keeps a late timeout from also calling onError after
                    // success.
                    handler.removeCallbacks(o)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.classCallStartSuccess()
                }, Consumer { e ->
                    handler.removeCallbacks(o)
                    (e as? StartClassException)?.let {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.classCallStartFailure(it.error)
                    }
                }).also { joinDisposable = it }
    }

    /**
     * Built lazily on the first start call.
     */
    private val roomService by lazy { createService(sClass = RoomService::class.java) }
}
