/*
 * Builds a SyncDialogHelper with three callbacks: leave with reason 1018, leave the session's
 * room, and reconnect the session.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

class SyncDialogHelperFactory(private val activity: NewUIFudaoActivity) : () -> SyncDialogHelper {

    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(activity, {
            activity.leaveReason = 1018
            activity.leaveFudao()
        }, {
            activity.classSession.leaveRoom()
        }, {
            activity.classSession.connect()
        })
    }

}
