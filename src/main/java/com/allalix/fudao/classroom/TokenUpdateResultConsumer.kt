/*
 * Finishes a token update from a (success, code) pair. On success it logs and calls
 * onTokenUpdated. On failure it maps the server code to a ClassRoomError, logs it and calls
 * onTokenError on the supplied callback.
 */
package com.allalix.fudao.classroom

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.YxFudao
import io.reactivex.functions.Consumer

class TokenUpdateResultConsumer(private val callback: ClassSession.UpdateTokenCallback) : Consumer<Pair<Boolean, Int>> {
    override fun accept(t: Pair<Boolean, Int>) {
        handleTokenUpdateResult(t)
    }

    private fun handleTokenUpdateResult(pair: Pair<Boolean, Int>) {
        // When first is true, the code in second is ignored.
        if (pair.first) {
            YxFudao.instance.clientLogApi?.logUpdateTokenSuccess()
            callback.onTokenUpdated()
        } else {
            val code = pair.second
            // For example, 5002 gives CLASSROOM_CLOSED, and 1005 and 5001 both give
            // TIMETABLE_NOT_EXIST. Any unlisted code, such as 0 or 4000, falls back to HTTP_ERROR.
            val classRoomError : ClassRoomError = when (code) {
                1005, 5001 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST)
                5002 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED)
                5003 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE)
                5004 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE)
                5005 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE)
                5006 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                else -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
            }
            // The log always records -2, so the original server code reaches the caller only
            // through the mapped error.
            YxFudao.instance.clientLogApi?.logUpdateTokenFailed(-2)
            YxFudao.instance.clientLogApi?.logClassRoomError(classRoomError)
            callback.onTokenError(classRoomError)
        }
    }
}
