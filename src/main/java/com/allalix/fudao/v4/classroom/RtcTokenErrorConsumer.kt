/*
 * An RxJava error consumer for RTC token refresh. Any throwable becomes a RETOKEN_ERROR_HTTP_ERROR
 * ClassRoomError, which is logged through rtcError(-2) and rtcTokenRefreshError and then passed to
 * the callback.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import io.reactivex.functions.Consumer

internal class RtcTokenErrorConsumer(private val callback: ClassSession.UpdateTokenCallback) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        val error = ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
        YxFudao.clientLogApi?.rtcError(-2)
        YxFudao.clientLogApi?.rtcTokenRefreshError(error)
        callback.onTokenUpdateError(error)
    }
}
