/*
 * Reacts to class-session token refresh results. A successful refresh does nothing. Each of the
 * seven listed error codes shows a leave dialog whose right button records leave reason 1014 and
 * then calls leaveFudao, so every handled token error ends with the user leaving.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.classroom.ClassSession

class UpdateTokenCallbackImpl(private val activity: FudaoActivity) : ClassSession.UpdateTokenCallback {
    override fun onTokenUpdated() {
    }

    /**
     * The when is a statement, so any error code not listed here produces no dialog and no action.
     */
    override fun onTokenError(error: ClassRoomError) {
        when (error.classRoomErrorCode) {
            // The class has ended, so the user is told to exit.
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "该课已下课，请及时退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // The teacher's account is disabled, so the class cannot go on.
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "老师账户被禁用，不能继续上课，请及时退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // The student's own account is disabled, so the class cannot go on.
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "您的账户被禁用，不能继续上课，请及时退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // No teaching relationship is bound between the two sides.
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "您还未和对方绑定上课关系，请及时退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // The code and reason are joined with no separator, so a code of 5 with reason "x"
            // shows as "(5x)". This message asks the user to exit and rejoin.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // Uses the same code-and-reason format as the HTTP case, but tells the user the class
            // cannot continue instead of suggesting a rejoin.
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
            // The current time is outside the allowed entry window for the class.
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper3.showLeaveDialog(
                    content = "不在上课时间内，请及时退出课堂",
                    rightClick = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    }
                )
            }
        }
    }

}
