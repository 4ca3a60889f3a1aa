/*
 * Turns a token-refresh result, a success flag paired with an error code, into a callback to the
 * session's UpdateTokenCallback. On success it logs the refresh and calls onSuccess. On failure it
 * maps the code to a ClassRoomError, logs it, and passes it to onTokenUpdateError. The error code
 * is read only when the refresh failed.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import io.reactivex.functions.Consumer

class UpdateRtcTokenConsumer(private val callback: ClassSession.UpdateTokenCallback) : Consumer<Pair<Boolean, Int>> {

    override fun accept(pair: Pair<Boolean, Int>) {
        val success = pair.first
        val errorCode = pair.second
        if (success) {
            YxFudao.clientLogApi?.rtcTokenRefreshSuccess()
            callback.onSuccess()
        } else {
            // Codes 1005 and 5001 both map to the timetable-not-exist error. For example, 5003
            // gives OUT_ENTRANCE_RANGE, while an unlisted code such as 404 falls through to
            // HTTP_ERROR.
            val error = when (errorCode) {
                1005, 5001 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST)
                5002 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED)
                5003 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE)
                5004 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE)
                5005 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE)
                5006 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                else -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
            }
            // A generic RTC error is logged before the specific token error, and both are logged
            // before the caller is told.
            YxFudao.clientLogApi?.rtcError(-2)
            YxFudao.clientLogApi?.rtcTokenRefreshError(error)
            callback.onTokenUpdateError(error)
        }
    }
}
