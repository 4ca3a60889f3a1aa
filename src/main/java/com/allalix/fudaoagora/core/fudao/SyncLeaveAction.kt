/*
 * Leaves the class after recording leave reason 1018 on the activity.
 */
package com.allalix.fudaoagora.core.fudao

internal class SyncLeaveAction(private val activity: FudaoActivity) : Function0<Unit> {
    override fun invoke() {
        // Set first so the reason is already in place when leaveFudao runs.
        activity.leaveReason = 1018
        activity.leaveFudao()
    }
}
