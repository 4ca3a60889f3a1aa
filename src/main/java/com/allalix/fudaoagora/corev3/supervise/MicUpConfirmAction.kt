/*
 * Handles the positive button of the mic-up invitation. It first replies to the inviter with code
 * 0, then switches the local session role to broadcaster.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.app.Dialog

import com.allalix.fudao.v3.classcall.ClientRole

class MicUpConfirmAction(private val owner: MicUpDialogAction) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        owner.activity.classSession.sendMessage(owner.from, 0, owner.userName)
        owner.activity.classSession.mapRole(ClientRole.BROADCASTER)
    }
}
