/*
 * Handles a lost RTC connection by leaving the class through the activity's leaveFudao.
 */
package com.allalix.fudaoagora.corev3.attend

internal class OnRtcConnectionLostLeave(private val listener: FudaoAttendActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.leaveFudao()
    }
}
