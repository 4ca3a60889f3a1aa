/*
 * Shows the classroom's modal prompts on the given activity and keeps them from stacking by a
 * fixed priority. Each show method first checks the held dialog references through isShowing: it
 * returns if a dialog that outranks it is already on screen, and dismisses open ones it outranks.
 * Every dialog is built non-cancelable, so it closes only through its buttons.
 */
package com.allalix.fudaoagora.corev4.fudao.alert

import com.allalix.base.YxBaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b

class HfsClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {

    /**
     * Shared by both leave variants, so an open dialog from showLeaveDialog also blocks
     * showLeaveDialogWithExtra, and the other way round.
     */
    private var leaveDialog: NewDialog? = null
    /**
     * Holds the token-expiry dialog; while it shows, every other show method returns without
     * showing anything.
     */
    private var singleButtonDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    /**
     * Only showSyncErrorDialog reads or writes this field.
     */
    private var syncFailedDialog: NewDialog? = null

    /**
     * One-button dialog with a fixed title and text; the button runs sureAction.
     */
    private fun createKickedOutDialog(
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ): NewDialog {
        return activity.afdDialog1b {
            content = "其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码"
            dialogTitle = "提示"
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton("退出旁听") { sureAction() }
        }
    }

    override fun showLeaveDialog(
        title: String,
        content: String,
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        // The checks set the priority: token-expiry and kicked-out dialogs outrank this one, and
        // an open leave dialog is kept rather than replaced.
        if (singleButtonDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (leaveDialog?.getDialog()?.isShowing == true) {
            return
        }
        // A new instance is built on each call, and the field then points to it so later isShowing
        // checks see this one.
        leaveDialog = createDialog(title, content, "退出旁听", sureAction)
        leaveDialog?.show()
    }

    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.getDialog()?.isShowing == true) {
            return
        }
        // Here the leave dialog is outranked, so it is closed before this one appears instead of
        // blocking it.
        if (leaveDialog?.getDialog()?.isShowing == true) {
            leaveDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    override fun showLeaveDialogWithExtra(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (leaveDialog?.getDialog()?.isShowing == true) {
            return
        }
        leaveDialog = createDialogWithCancel(title, content, sure, sureAction, cancel, cancelAction)
        leaveDialog?.show()
    }

    /**
     * Builds a one-button dialog with afdDialog1b and is shared by the leave and token-expiry
     * dialogs.
     */
    private fun createDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit
    ): NewDialog {
        return activity.afdDialog1b {
            this.content = content
            dialogTitle = title
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(sure) { sureAction() }
        }
    }

    /**
     * Two-button variant built with afdDialog1a and used for the extra leave dialog and the
     * sync-error dialog.
     */
    private fun createDialogWithCancel(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ): NewDialog {
        return activity.afdDialog1a {
            setContent(content)
            setDialogTitle(title)
            // With neither outside touches nor back press closing it, the user must pick a button.
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(sure) { sureAction() }
            negativeButton(cancel) { cancelAction() }
        }
    }

    override fun showTokenWillExpiredDialog(
        title: String,
        content: String,
        sureBtn: String,
        sureAction: () -> Unit
    ) {
        if (singleButtonDialog?.getDialog()?.isShowing == true) {
            return
        }
        // This dialog takes precedence: close the kicked-out and leave dialogs
        if (kickedOutDialog?.getDialog()?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (leaveDialog?.getDialog()?.isShowing == true) {
            leaveDialog?.dismiss()
        }
        singleButtonDialog = createDialog(title, content, sureBtn, sureAction)
        singleButtonDialog?.show()
    }

    override fun showSyncErrorDialog(
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        // Lowest priority: it returns if any of the four tracked dialogs is showing, including an
        // earlier sync-error dialog.
        if (singleButtonDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (leaveDialog?.getDialog()?.isShowing == true) {
            return
        }
        if (syncFailedDialog?.getDialog()?.isShowing == true) {
            return
        }
        // The labels are fixed. The positive button runs sureAction and the negative button runs
        // cancelAction.
        syncFailedDialog = createDialogWithCancel(
            "提示",
            "画板历史内容同步失败，请重新同步画板数据",
            "退出课堂",
            sureAction,
            "继续同步",
            cancelAction
        )
        syncFailedDialog?.show()
    }
}
