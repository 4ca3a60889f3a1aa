/*
 * Handles a Throwable raised while refreshing the token. Every such error is treated as an HTTP
 * error, reported as a token failure and as a classroom error, and then passed to the callback.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.YxFudao
import io.reactivex.functions.Consumer

internal class UpdateRtcTokenErrorConsumer(private val callback: ClassSession.UpdateTokenCallback) : Consumer<Throwable>
{
    override fun accept(error: Throwable)
    {
        onTokenError(error)
    }

    private fun onTokenError(ex: Throwable)
    {
        // The thrown error itself is never inspected, so every failure maps to this one error
        // code.
        val exception = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
        YxFudao.getClientLogApi()?.reportTokenFailure(-2) // 统计token 异常
        YxFudao.getClientLogApi()?.reportClassRoomError(exception)  // 统计课堂异常
        callback.onTokenError(exception)
    }
}
