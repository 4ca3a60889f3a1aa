/*
 * Alert helper's leave callback, which reaches the activity through the factory and calls
 * leaveFudao.
 */
package com.allalix.fudaoagora.corev3.attend

internal class AlertHelperLeaveAction(private val factory: AlertHelperFactory) : () -> Unit {
    override fun invoke() {
        factory.activity.leaveFudao()
    }
}
