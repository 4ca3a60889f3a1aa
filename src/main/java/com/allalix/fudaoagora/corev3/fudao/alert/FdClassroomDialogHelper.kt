/*
 * Shows the classroom's modal dialogs for the host activity and keeps them from stacking, using
 * one field per dialog as shared state that each show method checks through isShowing before
 * building a new one. The token-expiry dialog ranks highest and dismisses the kicked-out and exit
 * dialogs, the kicked-out dialog dismisses only the exit dialog, and the exit and sync-error
 * dialogs give way to any dialog already showing. The single- and two-button builders wrap the
 * caller's actions in non-cancelable dialogs, and the kicked-out dialog's button logs out and
 * reroutes navigation before running the caller's action.
 */
package com.allalix.fudaoagora.corev3.fudao.alert

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct

class FdClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {

    /**
     * Both showLeaveDialog overloads store their dialog here, so a one-button and a two-button
     * exit dialog block each other.
     */
    private var classroomExitDialog: NewDialog? = null
    /**
     * Holds only the token-expiry dialog, the one dialog that every other show method yields to.
     */
    private var singleButtonDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    /**
     * Checked only by showSyncErrorDialog; no other show method dismisses it or waits on it.
     */
    private var syncFailedDialog: NewDialog? = null

    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        // A kicked-out notice replaces a pending exit prompt instead of waiting behind it.
        if (classroomExitDialog?.dialog?.isShowing == true) {
            classroomExitDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction = sureAction, cancelAction = cancelAction).apply {
            show()
        }
    }

    override fun showLeaveDialog(title: String, content: String, sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (classroomExitDialog?.dialog?.isShowing == true) {
            return
        }
        // The exit dialog has only a confirm button, so cancelAction is accepted but never invoked
        // here.
        classroomExitDialog = createSingleButtonDialog(title, content, "退出课堂", sureAction).apply {
            show()
        }
    }

    override fun showLeaveDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (classroomExitDialog?.dialog?.isShowing == true) {
            return
        }
        classroomExitDialog = createTwoButtonDialog(title, content, sure, sureAction, cancel, cancelAction).apply {
            show()
        }
    }

    private fun createSingleButtonDialog(title: String, content: String, sure: String, sureAction: () -> Unit): NewDialog {
        return activity.createDialog1b {
            this.content = content
            dialogTitle = title
            // Both outside touches and the back key are disabled, so the dialog closes only
            // through its buttons, and each button runs exactly the caller's action.
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOkButton(sure) {
                sureAction()
            }
        }
    }

    private fun createTwoButtonDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit): NewDialog {
        return activity.createDialog1a {
            setContent(content)
            setDialogTitle(title)
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setPositiveButton(sure) {
                sureAction()
            }
            setNegativeButton(cancel) {
                cancelAction()
            }
        }
    }

    /**
     * Unlike the other show methods, this one dismisses the other dialogs instead of yielding to
     * them, except for a token dialog already showing.
     */
    override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (classroomExitDialog?.dialog?.isShowing == true) {
            classroomExitDialog?.dismiss()
        }
        singleButtonDialog = createSingleButtonDialog(title, content, sureBtn, sureAction).apply {
            show()
        }
    }

    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (classroomExitDialog?.dialog?.isShowing == true) {
            return
        }
        // Also returns on a second sync failure while the first sync dialog is still open, so
        // repeated failures raise only one dialog.
        if (syncFailedDialog?.dialog?.isShowing == true) {
            return
        }
        syncFailedDialog = createTwoButtonDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", sureAction, "继续同步", cancelAction).apply {
            show()
        }
    }

    /**
     * cancelAction is accepted but never used, because the dialog has only one button.
     */
    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog =
            activity.createDialog1b {
                dialogTitle = "提示"
                content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
                dialog.setCanceledOnTouchOutside(false)
                setCancelable(false)
                setOkButton("退出登录") {
                    // reLogin runs before sureAction, so the caller's action runs after the logout
                    // and the navigation requests have been issued.
                    reLogin()
                    sureAction()
                }
            }


    @SuppressLint("WrongConstant")
    private fun reLogin() {
        LoginStateUtils.logout()
        // Non-pad devices clear the task to the main activity first and then push a user screen
        // chosen by the cached verification state on top of it, while pads open only the pad user
        // screen with the clear-task flags.
        if (!FudaoApiImpl.isPad()) {
            // Resolves UserInfoCache from the Kodein container through a type token, with no tag.
            val userCache = kodeinConfig().direct.dkodein.Instance(TT(object : TypeReference<UserInfoCache>() {}), null)
            if (userCache.isVerified()) {
                // NEW_TASK together with CLEAR_TASK removes the classroom activities from the back
                // stack, so the user screen opened next sits directly above a fresh main activity.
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
        } else {
            ARouter.getInstance().build("/fd_user/padUserActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }
    }

    private fun navigateToResetKey() {
        if (FudaoApiImpl.isPad()) {
            ARouter.getInstance().build("/fd_user/padUserActivity").withBoolean("is_reset_key", true).navigation()
        } else {
            ARouter.getInstance().build("/fd_user/phoneUserActivity").withBoolean("is_reset_key", true).navigation()
        }
    }
}
