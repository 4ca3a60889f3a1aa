/*
 * Supplies a SyncDialogHelper that is wired to the given activity through three callbacks: one
 * sets leave reason 1018 and leaves the class, one resumes the class session and one pauses it.
 */
package com.allalix.fudaoagora.corev1.fudao

private class SyncDialogHelperInitializer(private val activity: FudaoActivity) : Function0<SyncDialogHelper> {
    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(
                activity,
                {
                    activity.leaveReason = 1018
                    activity.leaveFudao()
                },
                {
                    activity.getClassSession().resumeSession()
                },
                {
                    activity.getClassSession().pauseSession()
                }
        )
    }
}
