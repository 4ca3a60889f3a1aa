/*
 * Leave choice for the sync dialog: releases the activity's class session.
 */
package com.allalix.fudaoagora.corev3.supervise

class SyncLeaveAction(private val activity: SuperviseActivity) : () -> Unit {
    override fun invoke() {
        activity.classSession.release()
    }

}
