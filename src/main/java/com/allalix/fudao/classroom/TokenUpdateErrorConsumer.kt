/*
 * Turns any failure of the token-update stream into a RETOKEN HTTP error. It logs that error and
 * hands it to the session's UpdateTokenCallback.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.YxFudao
import io.reactivex.functions.Consumer

class TokenUpdateErrorConsumer(private val callback: ClassSession.UpdateTokenCallback): Consumer<Throwable>{
    override fun accept(t: Throwable) {
        handleTokenUpdateError(t)
    }

    private fun handleTokenUpdateError(throwable: Throwable) {
        // The throwable's type and message are not inspected, so every exception maps to the same
        // error code.
        val classRoomError = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
        // The fixed value -2 matches the one logged by TokenUpdateResultConsumer for server-side
        // failures.
        YxFudao.instance.clientLogApi?.logUpdateTokenFailed(-2)
        YxFudao.instance.clientLogApi?.logClassRoomError(classRoomError)
        callback.onTokenError(classRoomError)
    }
}
