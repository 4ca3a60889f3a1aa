/*
 * Ok-button action for the member-list error dialog. It ignores the dialog it receives.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.app.Dialog

internal object QueryUserErrorDialogDismissAction : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
    }
}
