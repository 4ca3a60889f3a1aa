/*
 * Builds a fresh SyncDialogHelper on each call, wiring leave, pause and resume actions that all
 * act on the same activity.
 */
package com.allalix.fudaoagora.corev4.fudao

internal class SyncDialogHelperFactory(private val activity: FudaoActivity) :
    () -> SyncDialogHelper {
    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(
            activity,
            SyncLeaveAction(
                activity
            ),
            SyncReleaseAction(
                activity
            ),
            SyncResumeAction(
                activity
            )
        )
    }
}
