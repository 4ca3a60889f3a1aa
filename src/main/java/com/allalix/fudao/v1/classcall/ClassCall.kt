/*
 * Contract for starting a class call: startCall returns a Disposable for the join attempt and
 * reports its outcome through StartCallback, while cancel stops pending work.
 */
package com.allalix.fudao.v1.classcall

import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import io.reactivex.disposables.Disposable

interface ClassCall {

    interface StartCallback {
        fun onSuccess(resp: JoinRoomResp)

        fun onError(error: ClassCallStartError)
    }

    abstract class StartCallTimeoutRunnable (callback : StartCallback) : Runnable

    fun startCall(timeout: Long, callback: StartCallback): Disposable

    fun cancel()
}
