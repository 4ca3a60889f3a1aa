/*
 * Turns the result of an RTC token refresh, a success flag plus a server code, into a call on the
 * given UpdateTokenCallback. On success it logs a marker and calls onSuccess. On failure it maps
 * the code to a ClassRoomError, logs and reports that error, then calls onTokenError with it.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.YxFudao
import io.reactivex.functions.Consumer

class UpdateRtcTokenConsumer(private val callback: ClassSession.UpdateTokenCallback) :
        Consumer<Pair<Boolean, Int>> {
    override fun accept(t: Pair<Boolean, Int>) {
        if (t.first) {
            YxFudao.clientLogApi?.logClassEnterK()
            callback.onSuccess()
        } else {
            val exception =
                    when (t.second) {
                        // Codes 1005 and 5001 both mean the timetable is missing; any code not
                        // listed here, for example 404, falls back to the HTTP error.
                        1005 , 5001-> ClassRoomError(
                                ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST
                        ) // 课表不存在
                        5002 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED) // 教室关闭
                        5003 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE) // 超出进教室范围
                        5004 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE) // 学生不可用
                        5005 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE) // 教师不可用
                        5006 -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND)
                        else -> ClassRoomError(ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR)
                    }
            // The logged code is always -2, whatever the value of t.second.
            YxFudao.clientLogApi?.logClassRCode(-2)
            YxFudao.clientLogApi?.reportClassRoomError(exception)
            callback.onTokenError(exception)
        }
    }
}
