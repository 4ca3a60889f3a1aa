/*
 * Click handler for the OK button of the member-list error dialog; its body is empty.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import android.app.Dialog

internal object QueryUserErrorDialogConfirm: (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {

    }

}
