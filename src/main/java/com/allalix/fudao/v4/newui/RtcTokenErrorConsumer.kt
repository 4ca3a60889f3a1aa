/*
 * Turns any failure of the RTC token refresh into RETOKEN_ERROR_HTTP_ERROR, ignoring the throwable
 * itself. It logs rtcError(-2) and the refresh error when clientLogApi is set, then passes that
 * error to the callback.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import io.reactivex.functions.Consumer

class RtcTokenErrorConsumer(private val callback: NewUIClassSession.UpdateTokenCallback) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        val error = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
        kotlin.run {
            YxFudao.clientLogApi?.rtcError(-2)
            YxFudao.clientLogApi?.rtcTokenRefreshError(error)
        }
        callback.onError(error)
    }
}
