/*
 * Contract for starting a class call. startCall reports through StartCallback and returns a
 * Disposable for the start work. Implementations base their timeout task on
 * StartCallTimeoutRunnable.
 */
package com.allalix.fudao.classcall

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.api.entity.JoinRoomResp

import io.reactivex.disposables.Disposable

interface ClassCall {
    fun startCall(timeout: Long, callback: StartCallback): Disposable
    fun stop()

    interface StartCallback {
        fun onStartError(error: ClassCallStartError)
        fun onStartSuccess(resp: JoinRoomResp)
    }

    abstract class StartCallTimeoutRunnable(callback: ClassCall.StartCallback) : Runnable
}
