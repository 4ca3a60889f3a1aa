/*
 * Starts a regular class by joining the room for the given lesson token and username, with a
 * main-looper timeout racing the join. If the timeout fires first, it disposes the join, calls
 * stop() and reports START_TIMEOUT. A success or StartClassException error that arrives first
 * removes it instead. Each outcome is logged through the optional client log API.
 */
package com.allalix.fudao.classcall

import android.os.Handler
import android.os.Looper

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.RoomService
import com.allalix.fudao.api.createService
import com.allalix.fudao.rtm.YxRTM
import com.allalix.fudao.util.FlowableHelper
import com.allalix.fudao.util.StartClassException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class NormalClassCall(val rtm: YxRTM, val lessonToken: String, val username: String) : ClassCall {

    private val handler: Handler = Handler(Looper.getMainLooper())
    private val roomService: RoomService by lazy { createService<RoomService>() }

    override fun startCall(timeout: Long, callback: ClassCall.StartCallback): Disposable {
        YxFudao.instance.clientLogApi?.logStartCall()
        // This is declared before the runnable so the timeout can dispose the subscription, which
        // is assigned below through also.
        var joinDisposable: Disposable? = null
        val runnable = object : ClassCall.StartCallTimeoutRunnable(callback) {
            override fun run() {
                joinDisposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                callback.onStartError(error)
                YxFudao.instance.clientLogApi?.logStartError(error)
            }
        }
        handler.postDelayed(runnable, timeout)

        return FlowableHelper.instance.joinRoom(rtm, roomService, lessonToken, username)
                .a(AndroidSchedulers.mainThread())
                .subscribe({ joinRoomResp ->
                    handler.removeCallbacks(runnable)
                    callback.onStartSuccess(joinRoomResp)
                    YxFudao.instance.clientLogApi?.logStartSuccess()
                }, { error ->
                    handler.removeCallbacks(runnable)
                    if (error is StartClassException) {
                        callback.onStartError(error.error)
                        YxFudao.instance.clientLogApi?.logStartError(error.error)
                    }
                }).also { joinDisposable = it }
    }

    /**
     * Removes every post on this handler, including the timeout, and logs the stop. No RTM call is
     * ended here.
     */
    override fun stop() {
        handler.removeCallbacksAndMessages(null)
        YxFudao.instance.clientLogApi?.logStopCall()
    }

}
