/*
 * Joins a supervised class room over RTM through FlowableHelper.joinRoom and races the join
 * against a timeout posted on a main-looper Handler. start arms the timeout runnable first and
 * then subscribes. Whichever finishes first cancels the other: a result delivered on the main
 * thread removes the runnable, while the runnable disposes the subscription, calls stop and
 * reports START_TIMEOUT. stop clears every pending callback on the shared handler, so it also
 * cancels a pending timeout.
 */
package com.allalix.fudao.v4.classcall

import android.os.Handler
import android.os.Looper
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.RoomService
import com.allalix.fudao.v4.api.createService
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.rtm.YxRTM
import com.allalix.fudao.v4.util.FlowableHelper
import com.allalix.fudao.v4.util.StartClassException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class SuperviseClassCall(val rtm: YxRTM, val lessonToken: String, val userName: String) : ClassCall {

    /**
     * Main-looper handler, so the timeout runnable and the result consumers all run on the main
     * thread, one after another.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val roomService: RoomService by lazy {
        createService(sClass = RoomService::class.java)
    }

    override fun start(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.clientLogApi?.classCallStart()

        // Holds the subscription so the timeout runnable can dispose it; it is assigned in also,
        // after subscribe returns.
        var disposable: Disposable? = null
        val sptrunnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                disposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onError(error)
                YxFudao.clientLogApi?.classCallStartFailure(error)
            }
        }
        // Example: with a timeout of 10000, START_TIMEOUT is reported 10 s after start unless a
        // result arrives first.
        handler.postDelayed(sptrunnable, timeout)
        return FlowableHelper.joinRoom(rtm, roomService, lessonToken, userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JoinRoomResp> {
                    handler.removeCallbacks(sptrunnable)
                    callback.onSuccess(it)
                    YxFudao.clientLogApi?.classCallStartSuccess()
                }, Consumer<Throwable> {
                    handler.removeCallbacks(sptrunnable)
                    if (it is StartClassException) {
                        callback.onError(it.error)
                        YxFudao.clientLogApi?.classCallStartFailure(it.error)
                    }
                }).also { disposable = it }
    }

    override fun stop() {
        handler.removeCallbacksAndMessages(null)

        YxFudao.clientLogApi?.classCallStop()
    }


}
