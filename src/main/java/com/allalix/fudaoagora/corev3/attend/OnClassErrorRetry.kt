/*
 * Retry action for a class error that asks the activity's class session to recover from lastError.
 */
package com.allalix.fudaoagora.corev3.attend

internal class OnClassErrorRetry(private val listener: FudaoAttendActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.getClassSession().recover(listener.activity.lastError)
    }
}
