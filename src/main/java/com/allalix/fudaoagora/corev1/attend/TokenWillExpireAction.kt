/*
 * Action that registers the activity's token update callback with its class session, the same as
 * ClassErrorTokenAction.
 */
package com.allalix.fudaoagora.corev1.attend

internal class TokenWillExpireAction(private val activity: FudaoAttendActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.registerTokenCallback(activity.updateTokenCallback)
    }
}
