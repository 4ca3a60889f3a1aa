/*
 * Contract for starting a class call within a timeout, reporting either the join-room response or
 * a typed start error, plus stop to cancel pending work.
 */
package com.allalix.fudao.v4.classcall

import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import io.reactivex.disposables.Disposable

interface ClassCall {
    fun start(timeout: Long, callback: StartCallback): Disposable
    fun stop()

    interface StartCallback {
        fun onSuccess(resp: JoinRoomResp)
        fun onError(error: ClassCallStartError)
    }

    abstract class StartCallTimeoutRunnable(callback: StartCallback): Runnable {
    }
}
