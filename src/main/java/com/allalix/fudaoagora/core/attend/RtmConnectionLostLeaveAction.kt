/*
 * Connection-lost handler that exits the class through the activity's leaveFudao.
 */
package com.allalix.fudaoagora.core.attend

internal class RtmConnectionLostLeaveAction(private val activity: FudaoAttendActivity) : () -> Unit {
    override fun invoke() {
        activity.leaveFudao()
    }
}
