/*
 * Builds a SyncDialogHelper when invoked and wires its three actions to the activity: leaving sets
 * leave reason 1018 and exits the class, stopping pauses the class session, and continuing resumes
 * it.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudaoagora.corev4.fudao.SyncDialogHelper

/**
 * 延迟初始化 SyncDialogHelper
 */
internal class SyncDialogHelperProvider(private val activity: SuperviseActivity):Function0<SyncDialogHelper>{
    override fun invoke(): SyncDialogHelper {
        return SyncDialogHelper(
            activity = activity,
            leaveAction = {
                activity.leaveReason = 1018
                activity.leaveFudao()
            },
            stopAction = {
                activity.classSession.pause()
            },
            continueSync = {
                activity.classSession.resume()
            }
        )
    }
}
