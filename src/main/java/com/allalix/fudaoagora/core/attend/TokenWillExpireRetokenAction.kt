/*
 * When invoked, re-registers the activity's updateTokenCallback on the class session.
 */
package com.allalix.fudaoagora.core.attend

internal class TokenWillExpireRetokenAction(private val activity: FudaoAttendActivity) : () -> Unit {
    override fun invoke() {
        activity.getClassSession().setUpdateTokenCallback(activity.updateTokenCallback)
    }
}
