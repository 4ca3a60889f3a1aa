/*
 * Callback that ignores the dialog it receives and asks the stored attend activity to leave
 * through leaveFudao.
 */
package com.allalix.fudaoagora.corev4.attend

import android.app.Dialog

class LeaveDialogConfirm(
    private val activity: FudaoAttendActivity
) : Function1<Dialog, Unit> {

    override fun invoke(dialog: Dialog) {
        activity.leaveFudao()
    }
}
