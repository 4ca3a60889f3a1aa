/*
 * A stateless callback given a Dialog that does nothing; the leave dialog uses it as its cancel
 * action.
 */
package com.allalix.fudaoagora.corev4.attend

import android.app.Dialog

object LeaveDialogCancel : Function1<Dialog, Unit> {
    override fun invoke(dialog: Dialog) {
    }
}
