/*
 * Callback that releases the activity's class session when invoked.
 */
package com.allalix.fudaoagora.corev3.fudao

internal class SyncStopAction(private val activity: FudaoActivity) : () -> Unit {
  override fun invoke() {
    activity.classSession.release()
  }
}
