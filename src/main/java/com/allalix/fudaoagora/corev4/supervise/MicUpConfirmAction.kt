/*
 * Handles the invitation dialog's confirm button. It first replies with acceptance to the inviter
 * in init.from, then asks the session to switch this client to the broadcaster role.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.app.Dialog
import com.allalix.fudao.v4.classcall.ClientRole

internal class MicUpConfirmAction(private val init: MicUpDialogInit) : (Dialog) -> Unit{
    override fun invoke(_dialog: Dialog) {
        val classSession = init.activity.classSession
        // 0 answers the invitation with acceptance
        classSession.sendMessage(init.from, 0, init.userName)
        classSession.resolveRole(ClientRole.BROADCASTER)
    }

}
