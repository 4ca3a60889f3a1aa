/*
 * Builds a SyncDialogHelper wired to the activity. The first callback leaves the class with reason
 * 1018, the second resumes the class session and the third pauses it.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudaoagora.corev1.fudao.SyncDialogHelper

internal class SyncDialogHelperProvider(private val activity: SuperviseActivity) : () -> SyncDialogHelper {
    override fun invoke() = SyncDialogHelper(activity,
            {
                activity.leaveReason = 1018
                activity.leaveFudao()
            },
            {
                activity.getClassSession().resumeSession()
            },
            {
                activity.getClassSession().pauseSession()
            })
}
