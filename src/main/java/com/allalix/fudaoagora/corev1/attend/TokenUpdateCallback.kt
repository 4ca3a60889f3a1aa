/*
 * Handles the result of a token refresh for the attend activity. A successful refresh is ignored.
 * On failure, each recognised re-token error code opens a leave dialog whose confirm action calls
 * leaveFudao. The dialog text depends on the code, and unrecognised codes are ignored.
 */
package com.allalix.fudaoagora.corev1.attend

import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.classroom.ClassSession

class TokenUpdateCallback(private val activity: FudaoAttendActivity): ClassSession.UpdateTokenCallback {
    /**
     * A successful refresh triggers no UI action.
     */
    override fun onTokenUpdate() {
    }

    override fun onFailure(error: ClassRoomError) {
        // Only the timetable-not-exist and HTTP-error messages embed the code and reason, joined
        // with no separator, so code 5 with reason "x" gives "(5x)"; the other branches use fixed
        // text, and the empty else drops any other code.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> { // 课程不存在
                activity.classDialogHelper.showLeaveDialog(
                        content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> { // 课堂已关闭
                activity.classDialogHelper.showLeaveDialog(
                        content = "该课已下课，请及时退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> { // 不在上课时间范围
                activity.classDialogHelper.showLeaveDialog(
                        content = "不在上课时间内，请及时退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> { // 学生账户失效
                activity.classDialogHelper.showLeaveDialog(
                        content = "您的账户被禁用，不能继续上课，请及时退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> { // 老师账户失效
                activity.classDialogHelper.showLeaveDialog(
                        content = "老师账户被禁用，不能继续上课，请及时退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> { // 未绑定上课关系
                activity.classDialogHelper.showLeaveDialog(
                        content = "您还未和对方绑定上课关系，请及时退出课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            // HTTP failures tell the user to exit and re-enter rather than just leave, but confirm
            // still only calls leaveFudao.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                activity.classDialogHelper.showLeaveDialog(
                        content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂",
                        onConfirm = {activity.leaveFudao()}
                )
            }
            else -> {
            }
        }
    }
}
