/*
 * Handles an RTC token refresh result given as a pair of a success flag and a server code. Success
 * logs the refresh and calls onSuccess. Failure maps the code to a ClassRoomError, logs it the
 * same way RtcTokenErrorConsumer does, and calls onError.
 */
package com.allalix.fudao.v4.newui

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import io.reactivex.functions.Consumer

class RtcTokenResultConsumer(private val callback: NewUIClassSession.UpdateTokenCallback) : Consumer<Pair<Boolean, Int>> {
    override fun accept(pair: Pair<Boolean, Int>) {
        // The code is read only when the flag is false.
        if (pair.first) {
            kotlin.run { YxFudao.clientLogApi?.rtcTokenRefreshSuccess() }
            callback.onSuccess()
        } else {
            // Map the server's result code to a classroom error
            val error = when (pair.second) {
                // 1005 and 5001 share one error; for example, (false, 5002) yields
                // RETOKEN_ERROR_CLASSROOM_CLOSED.
                1005, 5001 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST)
                }
                5002 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED)
                }
                5003 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE)
                }
                5004 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE)
                }
                5005 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE)
                }
                5006 -> {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                }
                else -> {
                    // Any code not listed, such as 0, falls back to the HTTP error.
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
                }
            }
            kotlin.run {
                YxFudao.clientLogApi?.rtcError(-2)
                YxFudao.clientLogApi?.rtcTokenRefreshError(error)
            }
            callback.onError(error)
        }
    }
}
