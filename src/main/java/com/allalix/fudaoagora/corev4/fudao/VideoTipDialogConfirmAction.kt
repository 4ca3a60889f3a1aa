/*
 * Confirm action for the video tip. A non-teacher with current class info notifies that class's
 * teacher through the presenter; otherwise nothing happens.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.app.Dialog

internal class VideoTipDialogConfirmAction(private val activity: FudaoActivity) :
    (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        if (!activity.isTeacher()) {
            activity.currentClassInfo()?.let {
                activity.presenter.notifyTeacher(it.teacherId)
            }
        }
    }
}
