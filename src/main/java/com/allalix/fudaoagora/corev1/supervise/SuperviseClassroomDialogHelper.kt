/*
 * Shows the supervision classroom's dialogs and keeps them from stacking. Each kind of dialog has
 * its own field, and each show method first checks which dialogs are on screen. The token-expiry
 * dialog has the highest priority: it closes the kicked-out and leave dialogs. The kicked-out
 * dialog closes only the leave dialog. The leave and sync-error dialogs give way to anything
 * already showing. The kicked-out dialog's button clears the session and routes to the login page
 * in a fresh task, and only then runs the caller's action.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.fudaotool.FudaoToolApi
import com.allalix.fudaoagora.corev1.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1a
import com.allalix.yxdnaui.afdDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 督导课堂中各类弹窗的显示与互斥
 */
class SuperviseClassroomDialogHelper(val activity: YxBaseActivity) : IClassroomDialogHelper {

    /**
     * token 即将过期 重新登录弹窗
     */
    private var singleButtonDialog: NewDialog? = null
    /**
     * 被人顶号 重新登录弹窗
     */
    private var kickedOutDialog: NewDialog? = null
    /**
     * 退出课堂弹窗
     */
    private var dialog: NewDialog? = null

    /**
     * 同步画板错误 弹窗
     */
    private var syncErrorDialog: NewDialog? = null

    /**
     * fudaoTool api
     */
    private val fudaoToolApi: FudaoToolApi by lazy {
        // Resolved through ARouter on first access. Only relogin uses it, so it is never looked up
        // unless the kicked-out button is pressed.
        ARouter.getInstance().navigation(FudaoToolApi::class.java)
    }


    override fun showLeaveDialog(title: String,
                                 content: String,
                                 sureAction: () -> Unit,
                                 cancelAction: () -> Unit) {
        // The leave dialog gives way to a token, kicked-out or leave dialog that is already
        // showing, so a second leave request is dropped rather than queued.
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (dialog?.dialog?.isShowing == true) {
            return
        }
        // The reference is overwritten only when no leave dialog is showing, so the old instance
        // being replaced is never visible.
        dialog = createDialog(title, content, "退出课堂", sureAction)
        dialog?.show()
    }

    /**
     * Two-button variant with caller-supplied labels and the same precedence as the single-button
     * overload.
     */
    override fun showLeaveDialog(title: String,
                                 content: String,
                                 sure: String,
                                 sureAction: () -> Unit,
                                 cancel: String,
                                 cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (dialog?.dialog?.isShowing == true) {
            return
        }
        dialog = createTwoButtonDialog(title,
            content,
            sure,
            sureAction,
            cancel,
            cancelAction)
        dialog?.show()
    }


    /**
     * Highest priority: if it is already up, the call is ignored. Otherwise it dismisses the
     * kicked-out and leave dialogs, so this is the only one of them left on screen.
     */
    override fun showTokenWillExpiredDialog(title: String,
                                            content: String,
                                            sureBtn: String,
                                            sureAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            kickedOutDialog?.dismiss()
        }
        if (dialog?.dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        singleButtonDialog = createDialog(title, content, sureBtn, sureAction)
        singleButtonDialog?.show()
    }

    /**
     * Gives way only to the token dialog or an existing kicked-out dialog. It displaces a visible
     * leave dialog.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (dialog?.dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    /**
     * Lowest priority: it is shown only when none of the four tracked dialogs is visible. Its
     * labels are fixed: sure means leave the classroom and cancel means retry syncing.
     */
    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        if (singleButtonDialog?.dialog?.isShowing == true) {
            return
        }
        if (kickedOutDialog?.dialog?.isShowing == true) {
            return
        }
        if (dialog?.dialog?.isShowing == true) {
            return
        }
        if (syncErrorDialog?.dialog?.isShowing == true) {
            return
        }
        syncErrorDialog = createTwoButtonDialog(title = "提示",
            content = "画板历史内容同步失败，请重新同步画板数据",
            sure = "退出课堂", sureAction = sureAction,
            cancel = "继续同步", cancelAction = cancelAction)
        syncErrorDialog?.show()
    }


    /**
     * Both the outside-touch and cancelable flags are off, so back and outside taps do nothing.
     * The button is the only way out.
     */
    private fun createDialog(title: String,
                             content: String,
                             sureBtn: String,
                             sureAction: () -> Unit) = activity.afdDialog1b {
        setContent(content)
        setDialogTitle(title)
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(false)
        singleButton(sureBtn) { sureAction() }
    }

    /**
     * Same non-dismissable setup as createDialog, but with positive and negative buttons mapped to
     * the two callbacks.
     */
    private fun createTwoButtonDialog(title: String,
                                      content: String,
                                      sure: String,
                                      sureAction: () -> Unit,
                                      cancel: String,
                                      cancelAction: () -> Unit) = activity.afdDialog1a {
        setContent(content)
        setDialogTitle(title)
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(false)
        positiveButton(sure) { sureAction() }
        negativeButton(cancel) { cancelAction() }
    }

    /**
     * Not cancelable, so the user cannot stay in the classroom after being signed out elsewhere.
     */
    private fun createKickedOutDialog(
        sureAction: () -> Unit,
        cancelAction: () -> Unit) = activity.afdDialog1b {
        setContent("其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码")
        setDialogTitle("提示")
        dialog.setCanceledOnTouchOutside(false)
        setCancelable(false)
        // relogin runs before sureAction, so the session is already cleared and login navigation
        // already requested when the caller's action runs.
        singleButton("退出登录") {
            relogin()
            sureAction()
        }
    }

    @SuppressLint("WrongConstant")
    private fun relogin() {
        // Local session data is wiped before the tool module is told about the logout.
        logout()
        fudaoToolApi.onLogout()
        // NEW_TASK with CLEAR_TASK makes the login page the root of a new task and removes the
        // classroom and every other activity beneath it, so back cannot return to them.
        ARouter
            .getInstance()
            .build("/fudao_tool/login")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    /**
     * Clears the network configuration, the crash-report user id and "sid" data, the supervise
     * init state and the cached user info, in that order.
     */
    private fun logout() {
        NetConfig.clear()
        CrashReport.setUserId("")
        CrashReport.removeUserData(fudaoKodein.direct.instance<Context>(), "sid")
        SuperviseInit.reset()
        fudaoKodein.direct.instance<UserInfoCache>()
            .clearUserInfo()
    }

}
