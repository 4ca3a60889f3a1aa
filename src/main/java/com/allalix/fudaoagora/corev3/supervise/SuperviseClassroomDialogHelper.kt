/*
 * Shows the supervise classroom's modal dialogs on the activity and tracks each kind in its own
 * field, using their isShowing state to decide which dialog wins. A token-expiry dialog outranks
 * everything and dismisses a visible kicked-out or leave dialog, and a kicked-out dialog dismisses
 * a visible leave dialog. Leave and sync-error dialogs back off while any higher dialog is
 * showing. The kicked-out path clears the session, logs out and opens the login route, in that
 * order.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.hfs4p.FudaoUserApi
import com.allalix.fudaoagora.corev3.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog1a
import com.allalix.yxdnaui.newDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomDialogHelper(val activity: YxBaseActivity) :
        IClassroomDialogHelper {

    /**
     * Holds the latest dialog from either showLeaveDialog overload; the other show methods read it
     * to decide whether to back off or dismiss it.
     */
    private var twoButtonDialog: NewDialog? = null
    /**
     * Holds the token-expiry dialog, which every show method checks first and defers to while it
     * is visible.
     */
    private var singleButtonDialog: NewDialog? = null
    /**
     * The tutoring module's user service (the embedded form of the tool app's), first used at logout.
     */
    private val fudaoToolLazy = lazy { FudaoUserApi }
    private var kickedOutDialog: NewDialog? = null
    private var syncFailedDialog : NewDialog ?= null
    /**
     * Builds a one-button dialog that cannot be closed by touch or back, so its button is the only
     * exit; the button logs out before running sureAction, so the caller's action runs with the
     * session already cleared.
     */
    private fun createKickedOutDialog(
            sureAction: () -> Unit,
            cancelAction: () -> Unit
    ): NewDialog {
        return newDialog1b(activity) {
            content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
            dialogTitle = "提示"
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOkButton("退出登录") {
                logoutAndNavigate()
                sureAction()
            }
        }
    }

    /**
     * The suppression covers the combined intent flags passed to withFlags.
     */
    @SuppressLint("WrongConstant")
    private fun logoutAndNavigate() {
        clearUserSession()
        fudaoToolApi.logout()
        ARouter.getInstance()
                .build("/fudao_tool/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
    }

    /**
     * Returns without showing if a token-expiry dialog or an earlier kicked-out dialog is visible,
     * so repeated kick events give one dialog; a visible leave dialog is dismissed so this one
     * takes over.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) return
        if (kickedOutDialog?.dialog?.isShowing == true) return
        if (twoButtonDialog?.dialog?.isShowing == true) {
            twoButtonDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    private val fudaoToolApi: FudaoUserApi
        get() = fudaoToolLazy.value

    /**
     * Resets cookies, the crash reporter's user id and its "sid" entry, shuts down the classroom
     * through SuperviseInit, then clears cached login state; it runs before logout.
     */
    private fun clearUserSession() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        // The first argument is fetched from the DI container, its type inferred from
        // removeUserData's parameter.
        CrashReport.removeUserData(kodeinConfig().direct.instance(), "sid")
        SuperviseInit.shutdownNewFudao()
        kodeinConfig().direct.instance<UserInfoCache>().clearLoginState()
    }

    override fun showLeaveDialog(
            title: String,
            content: String,
            sureAction: () -> Unit,
            cancelAction: () -> Unit
    ) {
        // Any visible dialog, including an earlier leave dialog, blocks this one, so repeated
        // leave requests show only one.
        if (singleButtonDialog?.dialog?.isShowing == true) return
        if (kickedOutDialog?.dialog?.isShowing == true) return
        if (twoButtonDialog?.dialog?.isShowing == true) return
        twoButtonDialog = createDialog(title, content, "退出课堂", sureAction)
        twoButtonDialog?.show()
    }

    private fun createDialog(
            title: String,
            content: String,
            sure: String,
            sureAction: () -> Unit
    ): NewDialog {
        return newDialog1b(activity) {
            this.content = content
            dialogTitle = title
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOkButton(sure) {
                sureAction()
            }
        }
    }

    /**
     * Two-button variant built on newDialog1a; each button runs only its own callback, and the
     * dialog likewise ignores outside touches and back.
     */
    private fun createDialogWithCancel(
            title: String,
            content: String,
            sure: String,
            sureAction: () -> Unit,
            cancel: String,
            cancelAction: () -> Unit
    ): NewDialog {
        return newDialog1a(activity) {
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

    override fun showLeaveDialog(
            title: String,
            content: String,
            sure: String,
            sureAction: () -> Unit,
            cancel: String,
            cancelAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog?.isShowing == true) return
        if (kickedOutDialog?.dialog?.isShowing == true) return
        if (twoButtonDialog?.dialog?.isShowing == true) return
        twoButtonDialog = createDialogWithCancel(title, content, sure, sureAction, cancel, cancelAction)
        twoButtonDialog?.show()
    }

    /**
     * Replaces whatever kicked-out or leave dialog is visible, and only yields to an already
     * visible token-expiry dialog.
     */
    override fun showTokenWillExpiredDialog(
            title: String,
            content: String,
            sureBtn: String,
            sureAction: () -> Unit
    ) {
        if (singleButtonDialog?.dialog?.isShowing == true) return
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            twoButtonDialog?.dismiss()
        }
        singleButtonDialog = createDialog(title, content, sureBtn, sureAction)
        singleButtonDialog?.show()
    }

    /**
     * Also backs off while an earlier sync-error dialog is showing, so repeated sync failures give
     * one dialog; the positive button runs sureAction and the negative runs cancelAction.
     */
    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) return
        if (kickedOutDialog?.dialog?.isShowing == true) return
        if (twoButtonDialog?.dialog?.isShowing == true) return
        if (syncFailedDialog?.dialog?.isShowing == true) return
        syncFailedDialog = createDialogWithCancel("提示","画板历史内容同步失败，请重新同步画板数据","退出课堂",sureAction,"继续同步",cancelAction)
        syncFailedDialog?.show()
    }
}
