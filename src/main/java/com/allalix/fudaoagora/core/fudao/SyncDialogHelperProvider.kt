/*
 * Builds a SyncDialogHelper on demand and wires its leave, stop-heartbeat and start-heartbeat
 * actions to the same activity.
 */
package com.allalix.fudaoagora.core.fudao

internal class SyncDialogHelperProvider(private val activity: FudaoActivity) : Function0<SyncDialogHelper> {
    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(
            activity, SyncLeaveAction(activity), SyncStopHeartBeatAction(activity),
            SyncStartHeartBeatAction(activity)
        )
    }

}
