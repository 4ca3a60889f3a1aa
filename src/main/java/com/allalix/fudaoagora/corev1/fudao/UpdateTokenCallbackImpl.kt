/*
 * Reacts to failed token refreshes of the class session by telling the user why the class can't
 * continue. Each handled error code opens the activity's leave dialog with its own message.
 * Confirming that dialog sets leave reason 1014 before leaving the class.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.classroom.ClassSession

private class UpdateTokenCallbackImpl(private val activity: FudaoActivity) : ClassSession.UpdateTokenCallback {
    override fun onTokenUpdate() {
    }

    override fun onTokenError(error: ClassRoomError) {
        // This is a statement with no else branch, so any error code not listed here is ignored
        // and no dialog appears. The seven handled codes differ only in their message text.
        when (error.classRoomErrorCode) {
            // Shown when the session falls outside its allowed entrance time range.
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "不在上课时间内，请及时退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // The code and the reason are joined with no separator, so code 5 with reason "x"
                // shows as (5x) in the message.
                activity.getClassDialogHelper().showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "您还未和对方绑定上课关系，请及时退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "老师账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "该课已下课，请及时退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                activity.getClassDialogHelper().showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂", onConfirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao() })
            }
        }
    }

}
