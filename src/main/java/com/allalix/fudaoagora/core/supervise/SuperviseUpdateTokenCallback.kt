/*
 * Receives the result of a token refresh for SuperviseActivity. Success needs no action. On
 * failure, the error code picks the text for the token-will-expire dialog. Every handled code uses
 * the same listener, which sets leave reason 1014 and then leaves the class.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.classroom.ClassSession

class SuperviseUpdateTokenCallback(
    private val activity: SuperviseActivity
) : ClassSession.UpdateTokenCallback {

    override fun onTokenUpdated() {
    }

    override fun onFailure(error: ClassRoomError) {
        // Codes not listed reach the empty else branch, which shows no dialog and does not leave
        // the class.
        when (error.classRoomErrorCode) {
            // The message puts the numeric code and the reason side by side with no separator, so
            // a code of 12 with reason "timeout" reads 课堂异常(12timeout).
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，无法继续上课，请退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            // From here through the no-bind case the dialogs show fixed text; only the wording
            // changes, and the exit action stays the same.
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "该课已下课，请及时退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "不在上课时间内，请及时退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "您的账户被禁用，不能继续上课，请及时退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "老师账户被禁用，不能继续上课，请及时退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "您还未和对方绑定上课关系，请及时退出课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            // Builds the message the same way as the timetable case, but asks the user to leave
            // and re-enter instead of only leaving.
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                activity.classDialogHelper4.showTokenWillExpiredDialog(
                    msg = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂",
                    listener = {
                        activity.leaveReason = 1014
                        activity.leaveFudao()
                    })
            }
            else -> {

            }
        }
    }
}
