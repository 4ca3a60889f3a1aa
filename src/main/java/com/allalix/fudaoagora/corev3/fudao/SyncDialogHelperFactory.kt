package com.allalix.fudaoagora.corev3.fudao

/**
 * Creates a SyncDialogHelper; callbacks are passed positionally as leave, stop, continue (reset).
 */
internal class SyncDialogHelperFactory(private val activity: FudaoActivity) : () -> SyncDialogHelper {
  override fun invoke(): SyncDialogHelper {
    return SyncDialogHelper(activity, SyncLeaveAction(activity), SyncStopAction(activity),
        SyncResetAction(activity))
  }
}
