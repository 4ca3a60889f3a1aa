/*
 * Handles the negative button of the mic-up invitation by replying to the inviter with code 1 and
 * the user's name.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.app.Dialog

class MicUpCancelAction(private val owner: MicUpDialogAction) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        owner.activity.classSession.sendMessage(owner.from, 1, owner.userName)
    }
}
