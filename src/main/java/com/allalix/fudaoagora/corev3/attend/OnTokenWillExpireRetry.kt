/*
 * Token-expiry action that runs the same recovery as OnClassErrorRetry, which is recover with the
 * activity's lastError.
 */
package com.allalix.fudaoagora.corev3.attend

internal class OnTokenWillExpireRetry(private val listener: FudaoAttendActivity.NewClassSessionListener) :
    () -> Unit {
    override fun invoke() {
        listener.activity.getClassSession().recover(listener.activity.lastError)
    }
}
