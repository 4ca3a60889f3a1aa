/*
 * Joins a class room on the attending side by passing the RTM client, lesson token and pUsername
 * to FlowableHelper.joinRoom, racing it against a timeout runnable posted on a main-looper
 * Handler. startCall posts the timer before subscribing. A join result, observed on the main
 * thread, removes the timer and reports success or a start error. If the timer fires first, it
 * disposes the join and reports START_TIMEOUT. The Handler and the lazily built RoomService are
 * shared by every call on one instance.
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
import io.reactivex.functions.Consumer

class AttendClassCall(val rtm: YxRTM, val lessonToken: String, val pUsername: String) : ClassCall {

    private val handler = Handler(Looper.getMainLooper())

    private val roomServiceLazy = lazy {
        createService(RoomService::class.java)
    }

    private val roomService: RoomService
        get() = roomServiceLazy.value

    override fun startCall(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        // 上报上课开始
        YxFudao.clientLogApi?.reportClassCallStart()
        // Declared before the runnable so the timeout can dispose the join; it is set only after
        // subscribe returns.
        var joinDisposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                joinDisposable?.dispose()
                // This is the enclosing class's cancel: it clears every queued runnable on the
                // shared handler and also reports a cancel before the timeout error.
                cancel()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.reportClassCallStartError(error)
            }
        }
        // With timeout 10000 and a join result at 3 s, the result removes this runnable; with no
        // result by 10 s, the runnable runs instead.
        handler.postDelayed(timeoutRunnable, timeout)

        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, pUsername)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    handler.removeCallbacks(timeoutRunnable)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.reportClassCallSuccess()
                }, Consumer<Throwable> {
                    handler.removeCallbacks(timeoutRunnable)
                    // Only StartClassException reaches the callback and the log; any other
                    // Throwable just stops the timer and no onError is called.
                    if (it is StartClassException) {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.reportClassCallStartError(it.error)
                    }
                }).also { joinDisposable = it }

    }

    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
        // 上报主动结束
        YxFudao.clientLogApi?.reportClassCallCancel()
    }
}
