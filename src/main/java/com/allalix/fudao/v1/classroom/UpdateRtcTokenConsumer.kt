/*
 * Turns a token refresh result pair into callbacks. The first element says whether the refresh
 * succeeded, and the second carries a server code. On success, the update is logged and
 * onTokenUpdate is called. On failure, the code is mapped to a ClassRoomError, which is reported
 * together with a token failure and then passed to onTokenError.
 */
package com.allalix.fudao.v1.classroom

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.YxFudao
import io.reactivex.functions.Consumer

internal class UpdateRtcTokenConsumer(private val callback: ClassSession.UpdateTokenCallback) : Consumer<Pair<Boolean, Int>>
{
    override fun accept(result: Pair<Boolean, Int>)
    {
        if (result.first)
        {
            YxFudao.getClientLogApi()?.updateTokenSuccess()
            callback.onTokenUpdate()
        }
        else
        {
            // Known server codes map to specific errors; for example, 5002 gives
            // RETOKEN_ERROR_CLASSROOM_CLOSED, while an unlisted code such as 5007 falls through to
            // RETOKEN_ERROR_HTTP_ERROR.
            val exception = when (result.second)
            {
                // Codes 1005 and 5001 both give the timetable-not-exist error.
                1005, 5001 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST)
                }
                5002 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED)
                }
                5003 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE)
                }
                5004 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE)
                }
                5005 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE)
                }
                5006 ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                }
                else ->
                {
                    ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
                }
            }

            // The token failure value -2 is the same for every failure, whichever error was
            // mapped.
            YxFudao.getClientLogApi()?.reportTokenFailure(-2) // 统计token 异常
            YxFudao.getClientLogApi()?.reportClassRoomError(exception)  // 统计课堂异常
            callback.onTokenError(exception)
        }
    }
}
