/*
 * Sets up the mic-up invitation dialog so that back presses and outside taps cannot dismiss it.
 * The user must choose confirm or cancel, and both reply to the inviter given by from and
 * userName.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.yxdnaui.DialogView2a

class MicUpDialogAction(
        val activity: SuperviseActivity,
        val from: String,
        val userName: String
) : (DialogView2a) -> Unit {
    override fun invoke(dialog: DialogView2a) {
        dialog.dialog.setCancelable(false)
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.setPositiveButton("确认", onClick = MicUpConfirmAction(this))
        dialog.setNegativeButton("取消", onClick = MicUpCancelAction(this))
        dialog.content = "老师邀请您上麦"
    }
}
