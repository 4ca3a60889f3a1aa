/*
 * Leaves the class after first recording leave reason 1018.
 */
package com.allalix.fudaoagora.corev4.fudao

internal class SyncLeaveAction(private val activity: FudaoActivity) : () -> Unit {
    override fun invoke() {
        activity.leaveReason = 1018
        activity.leaveFudao()
    }
}
