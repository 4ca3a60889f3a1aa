/*
 * Handles a lost RTM connection by leaving the class through the activity's leaveFudao.
 */
package com.allalix.fudaoagora.corev3.attend

internal class OnRtmConnectionLostLeave(private val listener: FudaoAttendActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.leaveFudao()
    }
}
