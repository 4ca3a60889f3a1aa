/*
 * Stops the heartbeat of the activity's class session when invoked.
 */
package com.allalix.fudaoagora.core.fudao

internal class SyncStopHeartBeatAction(private val activity: FudaoActivity) : Function0<Unit> {
    override fun invoke() {
        activity.classSession.stopHeartBeat()
    }
}
