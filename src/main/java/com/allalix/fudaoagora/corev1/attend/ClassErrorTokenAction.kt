/*
 * Action that re-registers the activity's token update callback with its class session.
 */
package com.allalix.fudaoagora.corev1.attend

internal class ClassErrorTokenAction(private val activity: FudaoAttendActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.registerTokenCallback(activity.updateTokenCallback)
    }
}
