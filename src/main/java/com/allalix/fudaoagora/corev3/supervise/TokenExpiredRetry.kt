/*
 * Retry action that re-registers the activity's classSessionListener on its classSession when
 * invoked.
 */
package com.allalix.fudaoagora.corev3.supervise

internal class TokenExpiredRetry(private val activity: SuperviseActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.setListener(activity.classSessionListener)
    }
}
