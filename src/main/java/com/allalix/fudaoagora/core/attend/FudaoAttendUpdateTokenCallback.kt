/*
 * Handles the result of a session token refresh for the attending activity. Success does nothing,
 * and each listed failure code opens a forced-exit dialog whose confirm callback calls leaveFudao.
 * Two codes put the error code and reason into the message, the others use fixed text, and any
 * unlisted code is ignored.
 */
package com.allalix.fudaoagora.core.attend

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.classroom.ClassSession

class FudaoAttendUpdateTokenCallback(
    private val activity: FudaoAttendActivity
) : ClassSession.UpdateTokenCallback {

    override fun onTokenUpdated() {

    }

    override fun onFailure(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            // The error code and reason are concatenated with no separator inside the parentheses.
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> activity.classDialogHelper2.showForceExitDialog(
                message = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            // A closed class, an out-of-range entry time and disabled accounts get fixed messages
            // without the error code.
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> activity.classDialogHelper2.showForceExitDialog(
                message = "该课已下课，请及时退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> activity.classDialogHelper2.showForceExitDialog(
                message = "不在上课时间内，请及时退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> activity.classDialogHelper2.showForceExitDialog(
                message = "您的账户被禁用，不能继续上课，请及时退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> activity.classDialogHelper2.showForceExitDialog(
                message = "老师账户被禁用，不能继续上课，请及时退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> activity.classDialogHelper2.showForceExitDialog(
                message = "您还未和对方绑定上课关系，请及时退出课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            // Only this message tells the user to re-enter, yet the dialog still offers just the
            // exit action.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> activity.classDialogHelper2.showForceExitDialog(
                message = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂",
                confirmBtnCallback = { activity.leaveFudao() })
            else -> {
            }
        }
    }
}
