/*
 * Reacts to a failed token update in the class session by asking the user to leave. onSuccess does
 * nothing. onError matches seven error codes, and each shows a leave dialog with its own message;
 * the dialog's confirm action sets the activity's leaveReason to 1014 and then calls leaveFudao.
 * Codes not matched fall into an empty branch, so they show no dialog and the user stays in class.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.newui.NewUIClassSession

class NewUIFudaoActivityUpdateTokenCallback(private val activity: NewUIFudaoActivity):
    NewUIClassSession.UpdateTokenCallback{

    override fun onSuccess() {
    }
    /**
     * Every handled branch uses the same confirm lambda, so the dialog texts differ but the exit
     * path and the recorded reason are identical.
     */
    override fun onError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            /**
             * 上课时间无效
             */
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                // The text puts the error code directly followed by the reason inside the
                // brackets, with no separator between them.
                activity.classDialogHelper.showLeaveDialog(message = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            /**
             * 课堂已下课
             */
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper.showLeaveDialog(message = "该课已下课，请及时退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            /**
             * 不在进出范围内
             */
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper.showLeaveDialog(message = "不在上课时间内，请及时退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            /**
             * 学生状态为禁用
             */
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(message = "您的账户被禁用，不能继续上课，请及时退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            /**
             * 老师状态为禁用
             */
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(message = "老师账户被禁用，不能继续上课，请及时退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            /**
             * 未绑定上课关系
             */
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper.showLeaveDialog(message = "您还未和对方绑定上课关系，请及时退出课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // Unlike the other texts, this one asks the user to exit and re-enter, but
                // confirming still only leaves with reason 1014.
                activity.classDialogHelper.showLeaveDialog(message = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂", confirm = {
                    activity.leaveReason = 1014
                    activity.leaveFudao()
                })
            }
            else -> {}
        }
    }
}
