/*
 * Dialog callback that does nothing with the dialog it receives.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.app.Dialog

internal object QueryUserErrorAckAction : (Dialog) -> Unit {
  override fun invoke(dialog: Dialog) {
  }
}
