/*
 * Dialog callback: for non-teachers that have class basic info, it asks the presenter for the
 * teacher's info; otherwise it does nothing.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.app.Dialog

internal class VideoTipAckAction(
  private val activity: FudaoActivity
) : (Dialog) -> Unit {

  override fun invoke(dialog: Dialog) {
    if (!activity.isTeacher) {
      activity.getClassBasicInfo()
          ?.run {
            activity.getPresenter().queryTeacherInfo(this.teacherId)
          }
    }
  }
}
