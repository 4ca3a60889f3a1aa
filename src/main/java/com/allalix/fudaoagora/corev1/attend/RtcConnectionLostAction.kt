/*
 * Action that ends attendance by calling the activity's leaveFudao.
 */
package com.allalix.fudaoagora.corev1.attend

internal class RtcConnectionLostAction(private val activity: FudaoAttendActivity) : () -> Unit {
    override fun invoke() {
        activity.leaveFudao()
    }
}
