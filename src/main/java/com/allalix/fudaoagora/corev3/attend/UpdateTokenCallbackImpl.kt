/*
 * Reacts to a failed session token refresh by picking a leave dialog from the error code, shown
 * through the activity's dialog helper, whose confirm action calls the activity's leaveFudao. Each
 * handled code gets its own message, and the HTTP and timetable cases also show the numeric code
 * and reason. Codes not listed fall into an empty branch, so no dialog appears for them, and a
 * successful refresh does nothing.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.classroom.ClassSession

class UpdateTokenCallbackImpl(private val activity: FudaoAttendActivity) : ClassSession.UpdateTokenCallback {
    override fun onSuccess() {

    }

    override fun onTokenError(error: ClassRoomError) {
        // Title and cancel action keep the dialog helper's defaults
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(content = "老师账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper.showLeaveDialog(content = "您还未和对方绑定上课关系，请及时退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper.showLeaveDialog(content = "该课已下课，请及时退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper.showLeaveDialog(content = "不在上课时间内，请及时退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // The code and reason are joined with no separator, so code 5 with reason
                // "timeout" shows as (5timeout).
                activity.classDialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，请退出重进课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                activity.classDialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，无法继续上课，请退出课堂", onConfirm = {
                    activity.leaveFudao()
                })
            }
            else -> {
            }
        }
    }
}
