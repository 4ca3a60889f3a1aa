/*
 * Sets up the mic-invitation dialog and carries the activity, inviter id and user name. Both
 * button actions read these values back through this object.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.yxdnaui.DialogView2a

internal class MicUpDialogInit(val activity: SuperviseActivity,val from:String,val userName:String) : (DialogView2a) -> Unit{
    override fun invoke(dialogView: DialogView2a) {
        // Back press and outside touches are both disabled, so neither can close the dialog; the
        // user has to answer with a button.
        dialogView.dialog.setCancelable(false)
        dialogView.dialog.setCanceledOnTouchOutside(false) //设置点击dialog以外不隐藏
        dialogView.positiveButton("确认", onClick = MicUpConfirmAction(this))
        dialogView.negativeButton("取消", onClick = MicUpCancelAction(this))
        dialogView.content = "老师邀请您上麦"
    }
}
