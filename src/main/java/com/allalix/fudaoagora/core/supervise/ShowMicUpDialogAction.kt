/*
 * Sets up the teacher's mic-up invitation dialog so that back press or an outside touch cannot
 * dismiss it, leaving only the two buttons. Both buttons reply to the sender from with userName.
 * Confirming sends code 0 and then requests the broadcaster role; cancelling sends code 1 and
 * leaves the role unchanged.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudao.classcall.ClientRole
import com.allalix.yxdnaui.DialogView2a

internal class ShowMicUpDialogAction(private val activity: SuperviseActivity,
                                     private val from: String,
                                     private val userName: String) : Function1<DialogView2a, Unit> {
    override fun invoke(it: DialogView2a) {
        it.dialog.setCancelable(false)
        it.dialog.setCanceledOnTouchOutside(false)
        it.setPositiveButton("确认") {
            activity.classSession.sendMessageWithCode(from, 0, userName)
            activity.classSession.getClientRoleCode(ClientRole.BROADCASTER)
        }
        it.setNegativeButton("取消") {
            activity.classSession.sendMessageWithCode(from, 1, userName)
        }
        it.setContent("老师邀请您上麦")
    }
}
