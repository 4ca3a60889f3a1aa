/*
 * Shows classroom alert dialogs for one activity and keeps one reference per dialog kind, so each
 * show method can check what is on screen before opening another. Those checks set a priority: the
 * token-expiry dialog dismisses kicked-out and leave dialogs; the kicked-out dialog yields to the
 * token-expiry dialog but dismisses a leave dialog; leave and sync-error dialogs open only when no
 * higher dialog is showing. Two private factories build every dialog, with one or two buttons, and
 * none can be cancelled. Confirming the kicked-out dialog logs out and routes to a user screen,
 * then runs the caller's action.
 */
package com.allalix.fudaoagora.corev4.fudao.alert

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FdClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {

    /**
     * Both leave methods store their dialog here, so whichever leave dialog is open blocks the
     * other leave method too.
     */
    private var exitDialog: NewDialog? = null

    private var confirmDialog: NewDialog? = null

    private var kickedOutDialog: NewDialog? = null

    private var syncFailedDialog: NewDialog? = null

    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog {
        return activity.createDialog1b {
            dialogTitle = "提示"
            content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
            // With outside touches and back presses ignored, the button is the only way to close
            // it, and that button always triggers reLogin.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            okButton("退出登录") {
                // reLogin starts navigation first, so sureAction runs after the new screens have
                // been requested.
                reLogin()
                sureAction()
            }
        }
    }

    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (confirmDialog?.dialog?.isShowing == true) {
            return
        }
        // An early return here means repeated kick events while the dialog is visible still show
        // just one dialog.
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        // A leave dialog is outranked and closed, rather than stacked beneath the kicked-out
        // dialog.
        if (exitDialog?.dialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction).apply { show() }
    }


    /**
     * Single-button factory; the two-button overload below uses createDialog1a instead.
     */
    private fun createDialog(title: String, content: String, sure: String, sureAction: () -> Unit): NewDialog {
        return activity.createDialog1b {
            this.content = content
            dialogTitle = title
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            okButton(sure) {
                sureAction()
            }
        }
    }

    private fun createDialog(
        title: String,
        content: String,
        sure: String,
        sureAction: () -> Unit,
        cancel: String,
        cancelAction: () -> Unit
    ): NewDialog {
        return activity.createDialog1a {
            setContent(content)
            setDialogTitle(title)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            okButton(sure) {
                sureAction()
            }
            cancelButton(cancel) {
                cancelAction()
            }
        }
    }

    override fun showLeaveDialog(title: String, content: String, sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (confirmDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }

        if (exitDialog?.dialog?.isShowing == true) {
            return
        }

        // The confirm label is fixed here, while showLeaveDialogWithExtra lets the caller choose
        // both labels.
        exitDialog = createDialog(title, content, "退出课堂", sureAction).apply { show() }
    }

    override fun showLeaveDialogWithExtra(
        title: String, content: String,
        sure: String, sureAction: () -> Unit,
        cancel: String, cancelAction: () -> Unit
    ) {
        if (confirmDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }

        if (exitDialog?.dialog?.isShowing == true) {
            return
        }
        exitDialog = createDialog(title, content, sure, sureAction, cancel, cancelAction).apply { show() }
    }

    @SuppressLint("WrongConstant")
    private fun reLogin() {
        // Logout runs before any routing, so the user screens open with no session.
        LoginStateUtils.logout()
        // NEW_TASK with CLEAR_TASK empties the back stack, so this classroom activity does not
        // remain behind the new screen.
        if (FudaoApiImpl.isPad()) {
            ARouter.getInstance().build("/fd_user/padUserActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        } else {
            // On phones the main screen becomes the new task root, and the cached verified flag
            // decides which user screen opens on top of it.
            if (fudaoKodein().direct.instance<UserInfoCache>().isVerified()) {
                ARouter.getInstance().build("/fd_main/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
                ARouter.getInstance().build("/fd_user/huixueUserActivity").navigation()
            } else {
                ARouter.getInstance().build("/fd_main/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
                ARouter.getInstance().build("/fd_user/phoneUserActivity").navigation()

            }
        }

    }

    /**
     * Only an already showing token-expiry dialog stops this one; any lower dialog is dismissed
     * instead.
     */
    override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
        if (confirmDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }

        if (exitDialog?.dialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        confirmDialog = createDialog(title, content, sureBtn, sureAction)
        confirmDialog?.show()
    }

    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (confirmDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (exitDialog?.dialog?.isShowing == true) {
            return
        }
        // Also ignores a second sync failure while the first sync dialog is still open.
        if (syncFailedDialog?.dialog?.isShowing == true) {
            return
        }
        // sureAction is bound to the leave-class label and cancelAction to the keep-syncing label.
        syncFailedDialog = createDialog(
            "提示", "画板历史内容同步失败，请重新同步画板数据",
            "退出课堂", sureAction, "继续同步", cancelAction
        )
        syncFailedDialog?.show()

    }

    /**
     * Picks the pad or phone user screen with the same isPad check as reLogin, passing
     * is_reset_key as true.
     */
    private fun navigateToResetKey() {
        if (FudaoApiImpl.isPad()) {
            ARouter.getInstance().build("/fd_user/padUserActivity")
                .withBoolean("is_reset_key", true)
                .navigation()
        } else {
            ARouter.getInstance().build("/fd_user/phoneUserActivity")
                .withBoolean("is_reset_key", true)
                .navigation()
        }
    }
}
