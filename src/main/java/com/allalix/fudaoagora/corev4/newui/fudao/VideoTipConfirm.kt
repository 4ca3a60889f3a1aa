/*
 * Confirm handler for the video tip: if the user is not a teacher and class basic info exists, it
 * passes that teacherId to presenter.confirmVideoTip, and otherwise does nothing.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import android.app.Dialog

internal class VideoTipConfirm(private val config: VideoTipDialogConfig) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        config.activity.run {
            if(!isTeacher()) {
                getClassBasicInfo()?.run {
                    presenter.confirmVideoTip(this.teacherId)
                }
            }
        }
    }
}
