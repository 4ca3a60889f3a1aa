/*
 * Joins an existing lesson for a student using a lessonToken supplied by the caller, through
 * FlowableHelper.joinRoom. A timeout runnable is posted on the main-thread handler first. If it
 * fires, it disposes the join, calls stop and reports START_TIMEOUT; otherwise the subscriber
 * removes it before reporting the result. Unlike the QA call, stop here only clears the handler
 * and logs, leaving rtm untouched.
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

/**
 * 学生端加入课堂入口
 */
internal class AttendClassCall(val rtm: YxRTM, val lessonToken: String, val pUsername:String) : ClassCall {

    private val roomService by lazy { createService(sClass = RoomService::class.java) }
    /**
     * Main looper, so the timeout and the observeOn(mainThread) consumers run on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun stop() {
        handler.removeCallbacksAndMessages(null)

        YxFudao.clientLogApi?.classCallStop()

    }

    override fun start(timeout: Long, startCallback: ClassCall.StartCallback): Disposable {

        YxFudao.clientLogApi?.classCallStart()

        // Filled in by also after subscribe returns, so a timeout firing earlier sees null and
        // disposes nothing.
        var joinDisposable: Disposable? = null
        val timeoutRunnable = object : ClassCall.StartCallTimeoutRunnable(startCallback) {
            override fun run() {
                joinDisposable?.dispose()
                stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                startCallback.onError(error)
                YxFudao.clientLogApi?.classCallStartFailure(error)

            }
        }
        handler.postDelayed(timeoutRunnable, timeout)
        // There is no create step: the given lessonToken and pUsername go straight to the join.
        return FlowableHelper.joinRoom(rtm, roomService, lessonToken,pUsername)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<JoinRoomResp> {
                // Cancelling the timeout before onSuccess ensures only one outcome is reported.
                handler.removeCallbacks(timeoutRunnable)
                startCallback.onSuccess(it)
                YxFudao.clientLogApi?.classCallStartSuccess()
            }, Consumer {
                handler.removeCallbacks(timeoutRunnable)
                // Other throwables are not passed to startCallback.
                if (it is StartClassException){
                    startCallback.onError(it.error)
                    YxFudao.clientLogApi?.classCallStartFailure(it.error)
                }
            }).also { joinDisposable = it }
    }
}
