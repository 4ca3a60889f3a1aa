/*
 * Handles a failed ClassSession token refresh by turning known error codes into a leave dialog.
 * Confirming that dialog records leave reason 1014 and leaves the class through the activity.
 * Unlisted codes and successful refreshes change nothing.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.classroom.ClassSession

/**
 * FudaoActivity的Token更新回调
 */
class FudaoActivityUpdateTokenCallback(private val activity: FudaoActivity) :
    ClassSession.UpdateTokenCallback {
    override fun onTokenUpdateError(error: ClassRoomError) {
        // Every branch uses this as the dialog's confirm action, so all handled codes leave with
        // the same reason.
        fun leaveAction() {
            activity.leaveReason = 1014
            activity.leaveFudao()
        }
        // Seven codes show a dialog. Any other code falls to the empty else branch and is ignored
        // without a dialog.
        when (error.classRoomErrorCode) {
            ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> {
                // Only this branch and the HTTP error branch put the raw code and reason into the
                // message. The others use fixed wording.
                activity.classDialogHelper.showLeaveDialog(
                    message = "课堂异常(${error.classRoomErrorCode.code + error.reason})，无法继续上课，请退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> {
                activity.classDialogHelper.showLeaveDialog(
                    message = "该课已下课，请及时退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> {
                activity.classDialogHelper.showLeaveDialog(
                    message = "不在上课时间内，请及时退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(
                    message = "您的账户被禁用，不能继续上课，请及时退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> {
                activity.classDialogHelper.showLeaveDialog(
                    message = "老师账户被禁用，不能继续上课，请及时退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> {
                activity.classDialogHelper.showLeaveDialog(
                    message = "您还未和对方绑定上课关系，请及时退出课堂",
                    confirm = ::leaveAction
                )
            }
            ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> {
                // Unlike the other messages, this one asks the user to leave and re-enter instead
                // of only leaving.
                activity.classDialogHelper.showLeaveDialog(
                    message = "课堂异常(${error.classRoomErrorCode.code + error.reason})，请退出重进课堂",
                    confirm = ::leaveAction
                )
            }
            else -> {
            }
        }
    }

    /**
     * A successful refresh needs no action here.
     */
    override fun onSuccess() {

    }

}
