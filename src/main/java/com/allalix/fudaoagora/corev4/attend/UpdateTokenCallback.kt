/*
 * Turns a failed token refresh from the class session into a leave-classroom dialog on the attend
 * activity, with a message picked by error code. In every handled case the dialog's only confirm
 * action is activity.leaveFudao(), so the user is led out of the class. A successful refresh and
 * any unlisted code produce no UI.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.corev4.fudao.alert.IClassroomDialogHelper

class UpdateTokenCallback(private val activity: FudaoAttendActivity) : ClassSession.UpdateTokenCallback {
    /**
     * Nothing runs on success.
     */
    override fun onSuccess() {}

    override fun onTokenUpdateError(error: ClassRoomError) {
        // Codes not listed here fall into the empty else branch and are ignored, so no dialog
        // appears and the user stays in class.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                // The numeric code and the reason are joined with no separator: code 7 with reason
                // "timeout" shows as "7timeout".
                activity.classDialogHelper.showLeaveDialog(message = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，无法继续上课，请退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper.showLeaveDialog(message = "该课已下课，请及时退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper.showLeaveDialog(message = "不在上课时间内，请及时退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(message = "您的账户被禁用，不能继续上课，请及时退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(message = "老师账户被禁用，不能继续上课，请及时退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper.showLeaveDialog(message = "您还未和对方绑定上课关系，请及时退出课堂",
                        confirm = { activity.leaveFudao() })
            }
            // This uses the same code-plus-reason text as the timetable case, but the message asks
            // the user to exit and re-enter; confirm still only leaves.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                activity.classDialogHelper.showLeaveDialog(message = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，请退出重进课堂",
                        confirm = { activity.leaveFudao() })
            }
            else -> {
            }
        }
    }
}
