/*
 * Handles the invitation dialog's cancel button by sending a refusal to the inviter in init.from;
 * the dialog argument is unused.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.app.Dialog

internal class MicUpCancelAction(private val init: MicUpDialogInit) : (Dialog) -> Unit{
    override fun invoke(_dialog: Dialog) {
        // 1 answers the invitation with refusal
        init.activity.classSession.sendMessage(init.from, 1, init.userName)
    }

}
