/*
 * Builds a new SyncDialogHelper on each invoke. The class heartbeat starts when the dialog shows
 * and stops when it is dismissed, and a disconnect sets leave reason 1018 and leaves the class.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudaoagora.core.fudao.SyncDialogHelper

internal class SuperviseSyncDialogHelperFactory(
    private val activity: SuperviseActivity
) : () -> SyncDialogHelper {

    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(activity,
            disconnect = {
                activity.leaveReason = 1018
                activity.leaveFudao()
            },
            dismiss = {
                activity.classSession.stopHeartBeat()
            },
            show = {
                activity.classSession.startHeartBeat()
            }
        )
    }

}
