/*
 * Starts a normal class call by joining the room through FlowableHelper.joinRoom with the RTM
 * client, lesson token and username, guarded by a timeout runnable on a main-looper Handler. The
 * timer is posted first. A join result on the main thread removes it and then reports success or a
 * start error. If the timer fires first, it cancels, disposes the join and reports START_TIMEOUT.
 */
package com.allalix.fudao.v1.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.RoomService
import com.allalix.fudao.v1.api.createService
import com.allalix.fudao.v1.rtm.YxRTM
import com.allalix.fudao.v1.util.FlowableHelper
import com.allalix.fudao.v1.util.StartClassException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class NormalClassCall(val rtm: YxRTM, val lessonToken: String, val username: String) : ClassCall {

    /**
     * Shared by every startCall on this instance, so cancel removes all queued runnables, not just
     * one call's timer.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val roomServiceLazy = lazy {
        // Built on first access in startCall and reused by later calls on the same instance.
        createService(RoomService::class.java)
    }

    private val roomService: RoomService
        get() = roomServiceLazy.value

    override fun startCall(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        // 上报上课开始
        YxFudao.clientLogApi?.reportClassCallStart()
        var joinDisposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                // Resolves to this class's cancel, which clears all queued runnables and reports a
                // cancel before the join is disposed and the timeout error reported.
                cancel()
                joinDisposable?.dispose()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }
        handler.postDelayed(timeoutRunnable, timeout)

        val disposable = FlowableHelper.joinRoom(rtm, roomService, lessonToken, username)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handler.removeCallbacks(timeoutRunnable)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.reportClassCallSuccess()
                }, {
                    handler.removeCallbacks(timeoutRunnable)
                    // Only StartClassException reaches the callback and the log; other errors only
                    // remove the timer, so onError is not called for them.
                    if (it is StartClassException) {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.reportClassCallStartError(it.error)
                    }
                })
        // Stored for the timeout runnable, which reads it only when it fires.
        joinDisposable = disposable
        return disposable

    }

    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
        // 上报主动结束
        YxFudao.clientLogApi?.reportClassCallCancel()
    }
}
