/*
 * Contract for starting and stopping a class call: start takes a timeout and reports through
 * StartCallback, returning a Disposable for the pending attempt.
 */
package com.allalix.fudao.v3.classcall

import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.api.entity.JoinRoomResp

import io.reactivex.disposables.Disposable

/**
 * 课堂通话
 */
interface ClassCall {

    /**
     * 开始通话
     */
    fun start(timeout: Long, callback: StartCallback): Disposable

    fun stop()

    interface StartCallback {
        fun onError(error: ClassCallStartError)

        fun onSuccess(resp: JoinRoomResp)
    }

    abstract class StartCallTimeoutRunnable(callback: StartCallback) : Runnable
}
