/*
 * Builds the activity's loading dialog with createDialogView1a, and LoadingDialogInit does the
 * setup through this factory.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialogView1a

internal class LoadingDialogFactory(val activity: FudaoAttendActivity) : () -> NewDialog {
    override fun invoke(): NewDialog {
        return activity.createDialogView1a(LoadingDialogInit(this))
    }
}
