/*
 * Shows the classroom's modal dialogs (leave, board-sync error, kicked-out and token-expiry) and
 * ranks them so a higher-ranked one is never hidden behind a lower one. Each show method reads the
 * isShowing state of the dialogs it holds. It then either returns, or dismisses the lower-ranked
 * dialogs and builds a fresh one. The kicked-out dialog also clears the login state and routes to
 * a login screen before running the caller's action.
 */
package com.allalix.fudaoagora.corev1.fudao.alert

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Holds one reference per dialog kind. This state is only read through isShowing and dismiss, so
 * the order in which the show methods are called decides which dialog stays on screen.
 */
class FdClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {

    /**
     * Each field is null until its first show and is replaced by a new dialog on every show that
     * passes its guards.
     */
    private var leaveDialog: NewDialog? = null
    private var tokenExpiredDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    private var syncErrorDialog: NewDialog? = null

    override fun showLeaveDialog(title: String,
                                 content: String,
                                 sureAction: () -> Unit,
                                 cancelAction: () -> Unit) {
        // Token expiry and kicked-out outrank the leave dialog, and an open leave dialog is not
        // stacked a second time.
        if (tokenExpiredDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (leaveDialog?.dialog()?.isShowing == true) return
        leaveDialog = createDialog(title,
                content,
                "退出课堂",
                sureAction)
        leaveDialog?.show()
    }

    override fun showSyncErrorDialog(sureAction: () -> Unit,
                                     cancelAction: () -> Unit) {
        // The sync-error dialog has the lowest rank. It yields to all three other kinds as well as
        // to itself, and none of the other show methods dismisses it.
        if (tokenExpiredDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (leaveDialog?.dialog()?.isShowing == true) return
        if (syncErrorDialog?.dialog()?.isShowing == true) return
        syncErrorDialog = createDialog("提示",
                "画板历史内容同步失败，请重新同步画板数据",
                "退出课堂",
                sureAction,
                "继续同步",
                cancelAction)
        syncErrorDialog?.show()
    }

    override fun showKickedOutDialog(sureAction: () -> Unit,
                                     cancelAction: () -> Unit) {
        if (tokenExpiredDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        // A kicked-out notice replaces an open leave dialog rather than waiting for it to close.
        if (leaveDialog?.dialog()?.isShowing == true) {
            leaveDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
        // This check stops a duplicate while a token dialog is open. Every other dialog kind
        // yields to one, so it is always the one left visible.
        if (tokenExpiredDialog?.dialog()?.isShowing == true) return
        // This dialog takes precedence: close the kicked-out and leave dialogs first
        if (kickedOutDialog?.dialog()?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (leaveDialog?.dialog()?.isShowing == true) {
            leaveDialog?.dismiss()
        }
        tokenExpiredDialog = createDialog(title, content, sureBtn, sureAction)
        tokenExpiredDialog?.show()
    }

    override fun showLeaveDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit) {
        if (tokenExpiredDialog?.dialog()?.isShowing == true) return
        if (kickedOutDialog?.dialog()?.isShowing == true) return
        if (leaveDialog?.dialog()?.isShowing == true) return
        leaveDialog = createDialog(title,
                content,
                sure,
                sureAction,
                cancel,
                cancelAction)
        leaveDialog?.show()
    }

    /**
     * Both builders turn off outside-touch and back-key cancelling, so the buttons are the only
     * way to act on the dialog. This one-button form uses afdDialog1b.
     */
    private fun createDialog(title: String, content: String, sure: String, sureAction: () -> Unit): NewDialog {
        return activity.afdDialog1b {
            setContent(content)
            setDialogTitle(title)
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setPositiveButton(sure) {
                sureAction()
            }
        }
    }

    /**
     * This two-button form uses afdDialog1a, wiring the negative button to cancelAction.
     */
    private fun createDialog(title: String,
                             content: String,
                             sure: String,
                             sureAction: () -> Unit,
                             cancel: String,
                             cancelAction: () -> Unit): NewDialog {
        return activity.afdDialog1a {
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
     * The title, text and button label are fixed here, unlike the caller-supplied text of the
     * other dialogs.
     */
    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog {
        return activity.afdDialog1b {
            setDialogTitle("提示")
            setContent("其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码")
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setPositiveButton("退出登录") {
                // reLogin runs before sureAction, so the login state is already cleared and
                // navigation already started when the caller's action executes.
                reLogin()
                sureAction()
            }
        }
    }

    /**
     * Clears the login state first, then picks a route by device. On a pad it opens
     * padUserActivity with NEW_TASK and CLEAR_TASK. Otherwise it resets the task to mainActivity
     * and pushes a user activity on top of it, chosen by isHuixueUser.
     */
    @SuppressLint("WrongConstant")
    private fun reLogin() {
        LoginStateUtils.clearLoginState()
        if (!FudaoApiImpl.isPad()) {
            // The user cache is looked up from the Kodein container only on the non-pad path, the
            // one place it is needed.
            val userInfoCache = appKodein().direct.instance<UserInfoCache>()
            if (userInfoCache.isHuixueUser()) {
                // Starting mainActivity with CLEAR_TASK first means the user activity opened next
                // sits above a fresh main screen instead of the classroom.
                ARouter.getInstance()
                        .build("/fd_main/mainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
                ARouter.getInstance().build("/fd_user/huixueUserActivity").navigation()
            } else {
                ARouter.getInstance()
                        .build("/fd_main/mainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
                ARouter.getInstance().build("/fd_user/phoneUserActivity").navigation()
            }
        } else {
            ARouter.getInstance().build("/fd_user/padUserActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
        }
    }

    private fun navigateToResetPassword() {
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
