/*
 * Shows the classroom's modal alert dialogs for a supervise session and decides which alert wins
 * when several are requested at once. Each show method first checks which tracked dialogs are
 * still on screen. It then returns, or dismisses the lower-priority dialog, and builds a fresh
 * dialog. The token-expiry dialog outranks everything. The kicked-out dialog outranks the leave
 * dialogs. The leave and sync-error dialogs only appear when nothing else is showing. Choosing
 * logout on the kicked-out dialog clears the local session, logs out through the user API and
 * restarts the app at the login route.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.hfs4p.FudaoUserApi
import com.allalix.fudaoagora.corev4.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomDialogHelper (private val activity: YxBaseActivity): IClassroomDialogHelper {

    /**
     * These references are only read through dialog.isShowing. A dismissed dialog left in a field
     * therefore never blocks a later request. Each show call replaces the previous reference.
     */
    private var twoButtonDialog: NewDialog? = null
    private var singleButtonDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    private var syncFailDialog: NewDialog? = null
    /**
     * The dialog cannot be closed by touching outside it or pressing back, so the user can only
     * leave it through its single logout button. That button clears the session before it runs
     * sureAction.
     */
    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog {
        return afdDialog1b(activity) {
            content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
            dialogTitle = "提示"
            this.dialog.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
            setOkButton(
                    "退出登录",
                    onClick = {
                logoutAndNavigateToLogin()
                sureAction()
            })

        }
    }

    @SuppressLint("WrongConstant")
    private fun logoutAndNavigateToLogin() {
        logout()
        fudaoToolApi.logout()
        ARouter.getInstance()
                .build("/fudao_tool/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
    }

    /**
     * A showing token-expiry dialog or kicked-out dialog suppresses this request. A showing leave
     * dialog is dismissed so the kicked-out dialog takes its place.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            twoButtonDialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    /**
     * The Context and the UserInfoCache are resolved from the Kodein container on every call. This
     * clears cookies, the crash-report user id and "sid" data, the SuperviseInit state and the
     * cached login state.
     */
    private fun logout() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        CrashReport.removeUserData(kodeinConfig().direct.instance<Context>(), "sid")
        SuperviseInit.logout()
        kodeinConfig().direct.instance<UserInfoCache>().clearLoginState()
    }

    /**
     * FudaoUserApi is an object, so the lazy value is that same singleton, fetched on first use
     * through the getter below.
     */
    private val fudaoToolApiLazy: Lazy<FudaoUserApi> = lazy { FudaoUserApi }

    private val fudaoToolApi: FudaoUserApi
        get() = fudaoToolApiLazy.value


    fun getActivity(): YxBaseActivity {
        return activity
    }

    /**
     * Any showing tracked dialog suppresses this request. The OK button is labelled extraText and
     * runs extraConfirmAction. The cancel button is labelled confirmText and runs cancel.
     */
    override fun showLeaveDialogWithExtra(title: String, message: String, extraText: String, extraConfirmAction: () -> Unit, confirmText: String, cancel: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            return
        }

        twoButtonDialog = createTwoButtonDialog(title, message, extraText, extraConfirmAction, confirmText, cancel)
        twoButtonDialog?.show()
    }

    /**
     * The dialog is non-cancelable, so the button is its only exit.
     */
    private fun createSingleButtonDialog(title: String, content: String, buttonText: String, sureAction: () -> Unit): NewDialog {
        return afdDialog1b(activity) {
            this.content = content
            this.dialogTitle = title
            this.dialog.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
            setOkButton(
                    buttonText, onClick = {
                sureAction()
            })
        }
    }

    /**
     * Like the single-button variant, this dialog ignores outside touches and back presses. Only
     * its two buttons close it.
     */
    private fun createTwoButtonDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit): NewDialog {
        return afdDialog1a(activity) {
            setContent(content)
            setDialogTitle(title)
            this.dialog.setCanceledOnTouchOutside(false)
            this.setCancelable(false)
            setOkButton(
                    sure, onClick = {
                sureAction()
            })

            setCancelButton(
                    cancel, onClick = {
                cancelAction()
            })

        }
    }

    override fun showLeaveDialog(title: String, message: String, confirm: () -> Unit, cancel: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            return
        }
        // The single-button dialog is stored in twoButtonDialog, so the other show methods'
        // twoButtonDialog checks also see it.
        twoButtonDialog = createSingleButtonDialog(title, message, "退出课堂", confirm)
        twoButtonDialog?.show()
    }

    /**
     * This dialog has the highest priority. Only another showing token-expiry dialog stops it, and
     * it dismisses the kicked-out dialog and any leave dialog.
     */
    override fun showTokenWillExpiredDialog(title: String, message: String, buttonText: String, confirm: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            twoButtonDialog?.dismiss()
        }
        singleButtonDialog = createSingleButtonDialog(title, message, buttonText, confirm)
        singleButtonDialog?.show()
    }

    override fun showSyncErrorDialog(confirm: () -> Unit, cancel: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }

        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (twoButtonDialog?.dialog?.isShowing == true) {
            return
        }

        // The sync dialog also blocks a duplicate of itself. The other show methods never check
        // syncFailDialog, so they can open on top of it.
        if (syncFailDialog?.dialog?.isShowing == true) {
            return
        }
        // The OK button runs confirm and the cancel button runs cancel.
        syncFailDialog = createTwoButtonDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", confirm, "继续同步", cancel)
        syncFailDialog?.show()
    }
}
