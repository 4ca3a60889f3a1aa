/*
 * Starts a class by joining a room directly with a lessonToken and user name already in hand,
 * skipping the check, login and call steps. A main-thread timeout is armed before the join, and
 * either result cancels it. If it fires first, it disposes the join and reports START_TIMEOUT.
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

/**
 * 用已有的课程令牌加入房间开始上课
 */
internal class SuperviseClassCall(val rtm: YxRTM,
                                  val lessonToken: String,
                                  val userName: String) : ClassCall {
    private val handler = Handler(Looper.getMainLooper())
    private val roomService by lazy { createService<RoomService>() }
    override fun startCall(timeout: Long, startCallback: ClassCall.StartCallback): Disposable {
        YxFudao.instance.clientLogApi?.logStartCall()
        // This is lateinit because the timeout runnable must refer to the subscription, which the
        // subscribe call below assigns before startCall returns.
        lateinit var disposable: Disposable
        val timeRunnable = object : ClassCall.StartCallTimeoutRunnable(startCallback) {
            override fun run() {
                disposable.dispose()
                this@SuperviseClassCall.stop()
                val error = ClassCallStartError(ClassCallStartErrorCode.START_TIMEOUT)
                startCallback.onStartError(error)
                YxFudao.instance.clientLogApi?.logStartError(error)
            }
        }
        handler.postDelayed(timeRunnable, timeout)
        disposable = FlowableHelper.instance.joinRoom(rtm, roomService, lessonToken, userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handler.removeCallbacks(timeRunnable)
                    startCallback.onStartSuccess(it)
                    YxFudao.instance.clientLogApi?.logStartSuccess()
                }, {
                    handler.removeCallbacks(timeRunnable)
                    // Failures other than StartClassException only cancel the timeout and reach no
                    // callback.
                    if (it is StartClassException) {
                        startCallback.onStartError(it.error)
                        YxFudao.instance.clientLogApi?.logStartError(it.error)
                    }
                })
        return disposable
    }


    /**
     * This only clears pending timeouts and logs; no RTM call is placed here, so none is
     * cancelled.
     */
    override fun stop() {
        // 取消超时未成功回复回调
        handler.removeCallbacksAndMessages(null)
        YxFudao.instance.clientLogApi?.logStopCall()
    }
}
