/*
 * Reacts to the result of a classroom token refresh. Success does nothing. On failure, each of
 * seven error codes gets its own message in a leave dialog, and confirming that dialog exits the
 * class. Any other code is ignored and the session is left as it is.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.classroom.ClassSession

/**
 * 刷新 token 的回调，失败时按错误码提示并退出课堂
 */
class SuperviseUpdateTokenCallback(private val activity: SuperviseActivity) : ClassSession.UpdateTokenCallback {
    override fun onSuccess() {
    }

    override fun onTokenUpdateError(error: ClassRoomError) {
        // A code added to this outer list also needs a branch in the inner match, or the inner
        // else returns before any dialog is shown.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST,
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED,
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE,
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE,
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE,
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND,
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // On confirm, leaveReason is assigned before leaveFudao is called, so the value is
                // already set when leaving begins.
                activity.classDialogHelper.showLeaveDialog(message = when (error.classRoomErrorCode) {
                    // The code and reason are joined with no separator, so code 5 with reason
                    // "timeout" shows as (5timeout).
                    ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                        "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，无法继续上课，请退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                        "该课已下课，请及时退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                        "不在上课时间内，请及时退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                        "您的账户被禁用，不能继续上课，请及时退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                        "老师账户被禁用，不能继续上课，请及时退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                        "您还未和对方绑定上课关系，请及时退出课堂"
                    }
                    ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                        "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，请退出重进课堂"
                    }
                    else -> return
                }, confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            else -> {
            }
        }
    }
}
