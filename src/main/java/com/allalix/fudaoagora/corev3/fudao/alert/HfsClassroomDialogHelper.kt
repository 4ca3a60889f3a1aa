/*
 * Shows the classroom's modal prompts over one activity and chooses between them by priority: a
 * token-expiry prompt held in singleButtonDialog, a kicked-out notice, a leave prompt and a
 * board-sync failure prompt. Each show method checks which stored dialog is currently showing,
 * then either returns, dismisses lower-priority dialogs, or builds and shows a fresh one. The
 * builders wrap afdDialog1b for one button and afdDialog1a for two. Both block outside touches and
 * back-key cancel, so a prompt closes only through its buttons.
 */
package com.allalix.fudaoagora.corev3.fudao.alert

import com.allalix.base.YxBaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b

class HfsClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {
    /**
     * Each field keeps the last dialog built for its slot. A slot blocks other prompts only while
     * isShowing is true, so a closed dialog is simply replaced on the next call.
     */
    private var leaveClassDialog: NewDialog? = null
    private var singleButtonDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    private var syncFailedDialog: NewDialog? = null


    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog {
        return afdDialog1b(activity) {
            this.content = "其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码"
            dialogTitle = "提示"
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton("退出旁听") {
                sureAction.invoke()
            }
        }
    }

    /**
     * Yields to any visible token, kicked-out or leave dialog, so repeated calls while one is open
     * are ignored instead of stacking prompts.
     */
    override fun showLeaveDialog(
        title: String,
        content: String,
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (leaveClassDialog?.dialog?.isShowing == true) {
            return
        }
        leaveClassDialog = createDialog(title, content, "退出旁听", sureAction)
        leaveClassDialog?.show()
    }

    /**
     * Outranks the leave prompt and closes it, but yields to the token dialog and to a kicked-out
     * notice that is already visible.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (leaveClassDialog?.dialog?.isShowing == true) {
            leaveClassDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    /**
     * Shares leaveClassDialog with the one-button variant, so at most one leave prompt of either
     * kind is tracked at a time.
     */
    override fun showLeaveDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (leaveClassDialog?.dialog?.isShowing == true) {
            return
        }
        leaveClassDialog = createConfirmDialog(title, content, sure, sureAction, cancel, cancelAction)
        leaveClassDialog?.show()
    }

    private fun createDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit
    ): NewDialog {
        return afdDialog1b(activity) {
            this.content = content
            dialogTitle = title
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(sure) {
                sureAction.invoke()
            }
        }
    }

    private fun createConfirmDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ): NewDialog {
        return afdDialog1a(activity) {
            setContent(content)
            setDialogTitle(title)
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(sure) {
                sureAction.invoke()
            }
            negativeButton(cancel) {
                cancelAction.invoke()
            }
        }
    }

    /**
     * Highest priority: it stops only for a token dialog already showing, and it closes any
     * kicked-out or leave prompt before showing its own.
     */
    override fun showTokenWillExpiredDialog(
        title: String,
        content: String,
        sureBtn: String,
        sureAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (leaveClassDialog?.dialog?.isShowing == true) {
            leaveClassDialog?.dismiss()
        }
        singleButtonDialog = createDialog(title, content, sureBtn, sureAction)
        singleButtonDialog?.show()
    }

    /**
     * Lowest priority: it stays hidden while any of the four slots is showing, including its own.
     */
    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (leaveClassDialog?.dialog?.isShowing == true) {
            return
        }
        if (syncFailedDialog?.dialog?.isShowing == true) {
            return
        }
        // The positive button exits the classroom through sureAction, and the negative one keeps
        // syncing through cancelAction.
        syncFailedDialog = createConfirmDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", sureAction, "继续同步", cancelAction)
        syncFailedDialog?.show()
    }
}
