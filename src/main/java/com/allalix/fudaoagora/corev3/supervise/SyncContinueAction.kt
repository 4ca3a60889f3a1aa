/*
 * Continue choice for the sync dialog: resets the activity's class session.
 */
package com.allalix.fudaoagora.corev3.supervise

class SyncContinueAction(private val activity: SuperviseActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.reset()
    }

}
