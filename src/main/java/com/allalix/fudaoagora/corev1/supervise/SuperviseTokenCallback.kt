/*
 * Reacts to the result of a class session token refresh. Each listed refresh error code shows a
 * leave dialog with a matching message, and confirming sets leave reason 1014 and leaves the
 * class. A successful update and any other error code do nothing.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.classroom.ClassSession

class SuperviseTokenCallback(private val activity: SuperviseActivity) : ClassSession.UpdateTokenCallback {
    /**
     * Success needs no reaction here.
     */
    override fun onTokenUpdate() {

    }

    /**
     * with(activity) lets each branch reach classDialogHelper, leaveReason and leaveFudao on the
     * activity directly.
     */
    override fun onFailure(error: ClassRoomError) = with(activity) {
        when (error.classRoomErrorCode) {
            // Only this branch and the HTTP branch put the error code and reason into the message
            // text.
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> classDialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> classDialogHelper.showLeaveDialog(content = "该课已下课，请及时退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> classDialogHelper.showLeaveDialog(content = "不在上课时间内，请及时退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> classDialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> classDialogHelper.showLeaveDialog(content = "老师账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> classDialogHelper.showLeaveDialog(content = "您还未和对方绑定上课关系，请及时退出课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            // This message asks the user to re-enter, but confirming still records 1014 and
            // leaves.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> classDialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂", onConfirm = {
                leaveReason = 1014
                leaveFudao()
            })
            else -> {

            }
        }
    }
}
