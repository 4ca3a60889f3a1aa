/*
 * Stop choice for the sync dialog: records exit code 1018, then leaves the class.
 */
package com.allalix.fudaoagora.corev3.supervise

/**
 * "停止" 下课
 */
class SyncStopAction(private val activity: SuperviseActivity) : () -> Unit {
    override fun invoke() {
        activity.exitCode = 1018
        activity.leaveFudao()
    }

}
