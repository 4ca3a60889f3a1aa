package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudaoagora.corev3.fudao.SyncDialogHelper

class SuperviseSyncDialogHelperProvider(private val activity: SuperviseActivity)
    : () -> SyncDialogHelper {

    /**
     * Each call builds a new helper bound to the stop, continue and leave actions.
     */
    override fun invoke() = SyncDialogHelper(activity,
            SyncStopAction(activity),
            SyncContinueAction(activity),
            SyncLeaveAction(activity))
}
