/*
 * Handles failed token renewals of a ClassSession by showing a leave dialog on the activity for
 * six known error codes. Confirming any of these dialogs sets leaveReason to 1014 and then calls
 * leaveFudao. Other error codes and successful renewals do nothing.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.classroom.ClassSession

class FudaoTokenCallback(private val activity: FudaoActivity) : ClassSession.UpdateTokenCallback {
  override fun onTokenError(error: ClassRoomError) {
    // Branches match on the error's classRoomErrorCode; only the dialog content differs between
    // them.
    when (error.classRoomErrorCode) {
      // The text joins the numeric code and the reason with no separator, so code 7 with reason
      // "timeout" shows 7timeout.
      ClassRoomErrorCode.RETOKEN_ERROR_TIMETABLE_NOT_EXIST -> activity.classDialogHelper
          .showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，无法继续上课，" + "请退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      // This text is fixed; unlike the first and last branches, it carries no code or reason.
      ClassRoomErrorCode.RETOKEN_ERROR_CLASSROOM_CLOSED -> activity.classDialogHelper
          .showLeaveDialog(content = "该课已下课，请及时退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      ClassRoomErrorCode.RETOKEN_ERROR_OUT_ENTRANCE_RANGE -> activity.classDialogHelper
          .showLeaveDialog(content = "不在上课时间内，请及时退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      ClassRoomErrorCode.RETOKEN_ERROR_STUDENT_DISABLE -> activity.classDialogHelper
          .showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      ClassRoomErrorCode.RETOKEN_ERROR_TEACHER_DISABLE -> activity.classDialogHelper
          .showLeaveDialog(content = "老师账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      ClassRoomErrorCode.RETOKEN_ERROR_NO_BIND -> activity.classDialogHelper
          .showLeaveDialog(content = "您还未和对方绑定上课关系，请及时退出课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      ClassRoomErrorCode.RETOKEN_ERROR_HTTP_ERROR -> activity.classDialogHelper
          .showLeaveDialog(content = "课堂异常(${error.classRoomErrorCode.code.toString() + error.reason})，" + "请退出重进课堂", onConfirm = {
            activity.leaveReason = 1014
            activity.leaveFudao()
          })
      else -> {
      }
    }
  }

  override fun onSuccess() {
  }
}
