/*
 * Handles a failed RTC token refresh request: whatever the throwable, it builds a
 * RETOKEN_ERROR_HTTP_ERROR error, logs result code -2 and reports the error when a client log API
 * is set, then always passes the error to the callback.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.YxFudao
import io.reactivex.functions.Consumer

class UpdateRtcTokenErrorConsumer<T>(
        private val callback: ClassSession.UpdateTokenCallback
) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val error = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
        YxFudao.clientLogApi?.logClassRCode(-2)
        YxFudao.clientLogApi?.reportClassRoomError(error)
        callback.onTokenError(error)
    }
}
