/*
 * Sets leaveReason to 1018 before calling leaveFudao on the activity.
 */
package com.allalix.fudaoagora.corev3.fudao

internal class SyncLeaveAction(private val activity: FudaoActivity) : () -> Unit {
  override fun invoke() {
    activity.leaveReason = 1018
    activity.leaveFudao()
  }
}
