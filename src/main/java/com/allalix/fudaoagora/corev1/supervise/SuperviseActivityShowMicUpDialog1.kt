/*
 * Sets up the mic-up invitation dialog: confirm reports the event with 0 and switches the role to
 * BROADCASTER, cancel reports it with 1.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.yxdnaui.DialogView2a

private class SuperviseActivityShowMicUpDialog1(private val activity: SuperviseActivity, private val from: String, private val userName: String) : Function1<DialogView2a, Unit> {
    override fun invoke(it: DialogView2a) {
        // Back press and outside taps cannot dismiss the dialog, so one of the two buttons must be
        // chosen.
        it.dialog.setCancelable(false)
        it.dialog.setCanceledOnTouchOutside(false)
        it.btn1("确认") {
            activity.classSession.apply {
                reportEvent(from, 0, userName)
                mapRoleToCode(ClientRole.BROADCASTER)
            }
        }
        it.btn2("取消") {
            activity.classSession.reportEvent(from, 1, userName)
        }
        it.setContent("老师邀请您上麦")
    }
}
