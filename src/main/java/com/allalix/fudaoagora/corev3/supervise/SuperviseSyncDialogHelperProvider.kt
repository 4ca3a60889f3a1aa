package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudaoagora.corev3.fudao.SyncDialogHelper

class SuperviseSyncDialogHelperProvider(private val activity: SuperviseActivity)
    : () -> SyncDialogHelper {

    /**
     * Each call builds a new helper bound to the stop, leave and continue actions.
     */
    override fun invoke() = SyncDialogHelper(activity,
            SyncStopAction(activity),
            SyncLeaveAction(activity),
            SyncContinueAction(activity))
}
