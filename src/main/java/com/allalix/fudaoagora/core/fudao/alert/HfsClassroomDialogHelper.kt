/*
 * Shows the classroom's modal alerts for leaving, token expiry, being kicked out and board-sync
 * failure. Two private builders create them as one- or two-button dialogs that cannot be dismissed
 * by tapping outside or pressing back. Before showing, each method checks the dialogs held in the
 * four fields and applies a priority. The token dialog outranks the others and dismisses the
 * kicked-out and leave dialogs. The kicked-out dialog dismisses the leave dialog, and the leave
 * and sync dialogs step aside when a higher one is up. Each field keeps only the most recently
 * created dialog of its kind.
 */
package com.allalix.fudaoagora.core.fudao.alert

import com.allalix.base.YxBaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b

class HfsClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {
    /**
     * Both showLeaveDialog overloads write to this field, so a showing one-button leave dialog
     * blocks a two-button one and vice versa.
     */
    private var exitListenDialog: NewDialog? = null
    /**
     * Holds the token-expiry dialog. While it shows, every show method in this class returns
     * early.
     */
    private var singleButtonDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    private var syncFailedDialog: NewDialog? = null

    /**
     * 退出听课弹窗
     */
    override fun showLeaveDialog(
        title: String,
        content: String,
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        // A null field counts as not showing, because the safe calls yield null and null == true
        // is false.
        if (singleButtonDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (exitListenDialog?.dialog()?.isShowing == true) return

        exitListenDialog = createSingleButtonDialog(
            title = title,
            content = content,
            sure = "退出旁听",
            sureAction = sureAction
        )
        exitListenDialog?.show()
    }

    /**
     * 退出听课弹窗
     */
    override fun showLeaveDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (exitListenDialog?.dialog()?.isShowing == true) return

        exitListenDialog = createTwoButtonDialog(
            title = title,
            content = content,
            sure = sure,
            sureAction = sureAction,
            cancel = cancel,
            cancelAction = cancelAction
        )
        exitListenDialog?.show()
    }

    /**
     * token过期或即将过期的信息弹窗
     */
    override fun showTokenWillExpiredDialog(
        title: String,
        content: String,
        sureBtn: String,
        sureAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog()?.isShowing == true) return
        // Unlike the other methods, this one replaces the kicked-out and leave dialogs instead of
        // yielding to them. A showing sync dialog is not touched here.
        if (kickedOutDialog?.dialog()?.isShowing == true) kickedOutDialog?.dismiss()
        if (exitListenDialog?.dialog()?.isShowing == true) exitListenDialog?.dismiss()
        singleButtonDialog = createSingleButtonDialog(
            title = title,
            content = content,
            sure = sureBtn,
            sureAction = sureAction
        )
        singleButtonDialog?.show()
    }

    /**
     * 被踢下线弹窗
     */
    override fun showKickedOutDialog(
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        // Only the leave dialog is displaced. A kicked-out dialog that is already showing is kept
        // rather than rebuilt.
        if (exitListenDialog?.dialog()?.isShowing == true) exitListenDialog?.dismiss()
        kickedOutDialog = createKickedOutDialog(
            sureAction = sureAction,
            cancelAction = cancelAction
        )
        kickedOutDialog?.show()
    }

    /**
     * 同步错误弹窗
     */
    override fun showSyncErrorDialog(
        sureAction: () -> Unit,
        cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (exitListenDialog?.dialog()?.isShowing == true) return
        // This has the lowest priority and yields to every other dialog, including an earlier sync
        // dialog, so repeated failures do not stack copies.
        if (syncFailedDialog?.dialog()?.isShowing == true) return
        syncFailedDialog = createTwoButtonDialog(
            title = "提示",
            content = "画板历史内容同步失败，请重新同步画板数据",
            sure = "退出课堂",
            sureAction = sureAction,
            cancel = "继续同步",
            cancelAction = cancelAction
        )
        syncFailedDialog?.show()
    }

    private fun createSingleButtonDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit
    ): NewDialog {
        return afdDialog1b(activity) {
            setContent(content)
            setDialogTitle(title)
            // Outside taps and back presses are both disabled, so the user must press a button to
            // respond.
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setSureButton(sure) {
                sureAction()
            }
        }
    }

    private fun createTwoButtonDialog(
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
            // The sure and cancel callbacks run only from their own buttons.
            setSureButton(sure) {
                sureAction()
            }
            setCancelButton(cancel) {
                cancelAction()
            }
        }
    }

    private fun createKickedOutDialog(sureAction: () -> Unit,cancelAction: () -> Unit) : NewDialog{
        return afdDialog1b(activity) {
            // The title, text and button label are fixed, and the caller supplies only the sure
            // callback.
            setContent("其他设备登录了您的账号，请退出旁听重新进入，如不是本人操作需及时修改密码")
            setDialogTitle("提示")
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setSureButton("退出旁听") {
                sureAction()
            }
        }
    }
}
