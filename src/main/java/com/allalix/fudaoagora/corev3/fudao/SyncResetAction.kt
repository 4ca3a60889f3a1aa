/*
 * Callback that resets the activity's current class session when invoked.
 */
package com.allalix.fudaoagora.corev3.fudao

internal class SyncResetAction(private val activity: FudaoActivity) : () -> Unit {
  override fun invoke() {
    activity.classSession.reset()
  }
}
