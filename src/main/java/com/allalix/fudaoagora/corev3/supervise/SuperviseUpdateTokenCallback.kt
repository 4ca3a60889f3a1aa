/*
 * Reacts to the results of token renewal for the supervise activity. Success does nothing. Each
 * listed token error shows a leave dialog whose confirm sets exit code 1014 and leaves the class.
 * The handled codes differ only in the dialog text, and two of those texts include the numeric
 * code and reason. Unlisted error codes are ignored, so the session goes on with no prompt.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.classroom.ClassSession

class SuperviseUpdateTokenCallback(private val activity: SuperviseActivity) : ClassSession.UpdateTokenCallback {
    override fun onSuccess() {

    }

    override fun onTokenError(error: ClassRoomError) {
        // Every branch uses the same exit code and leave step and only the message differs, so
        // adding a code means copying one branch with new text.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                // The message puts the code and then the reason with no separator, so code 5 and
                // reason x show as (5x).
                activity.dialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.dialogHelper.showLeaveDialog(content = "该课已下课，请及时退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.dialogHelper.showLeaveDialog(content = "不在上课时间内，请及时退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.dialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.dialogHelper.showLeaveDialog(content = "老师账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.dialogHelper.showLeaveDialog(content = "您还未和对方绑定上课关系，请及时退出课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // Unlike the timetable case, this message asks the user to leave and rejoin
                // instead of stopping the class.
                activity.dialogHelper.showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂", onConfirm = {
                    activity.exitCode = 1014
                    activity.leaveFudao()
                })

            }
            else -> {

            }

        }
    }
}
