/*
 * Shows the supervise classroom's blocking alert dialogs and ranks them so that a more important
 * dialog is not covered by a less important one. Each show method checks which tracked dialogs are
 * visible. It then returns, dismisses lower-ranked dialogs, or builds a new dialog through a
 * private builder and stores it. The token-expiry dialog ranks highest, then the kicked-out
 * dialog, then the leave dialog, and the sync-error dialog yields to all of them. Confirming the
 * kicked-out dialog logs out and opens login in a fresh task.
 */
package com.allalix.fudaoagora.core.supervise

import android.annotation.SuppressLint
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.fudaotool.FudaoToolApi
import com.allalix.fudaoagora.core.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialogView1a
import com.allalix.yxdnaui.dialogView1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomDialogHelper(private val activity: YxBaseActivity) : IClassroomDialogHelper {
    /**
     * Each field holds the last dialog built for its kind and is checked through dialog.isShowing,
     * so a null field counts as not showing.
     */
    private var exitDialog: NewDialog? = null
    private var sureDialog: NewDialog? = null
    private var kickedOutDialog: NewDialog? = null
    private var syncFailedDialog: NewDialog? = null

    /**
     * Resolved through ARouter on first access only, which in this class happens only during
     * logout.
     */
    private val fudaoToolLazy: Lazy<FudaoToolApi> = lazy { ARouter.getInstance().navigation(FudaoToolApi::class.java) }

    /**
     * Returns without showing anything if a token, kicked-out or leave dialog is already visible,
     * so repeated calls don't stack leave dialogs.
     */
    override fun showLeaveDialog(title: String, content: String, sureAction: () -> Unit, cancelAction: () -> Unit) {
        sureDialog?.let {
            if (it.dialog.isShowing) return
        }
        kickedOutDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog = createExitDialog(title, content, "退出课堂", sureAction)
        exitDialog?.show()
    }

    /**
     * Same guards as the other overload, but builds a two-button dialog with caller-chosen labels,
     * stored in the same exitDialog field.
     */
    override fun showLeaveDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit) {
        sureDialog?.let {
            if (it.dialog.isShowing) return
        }
        kickedOutDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog = createConfirmDialog(title, content, sure, sureAction, cancel, cancelAction)
        exitDialog?.show()
    }

    /**
     * Highest rank: only an already visible token dialog stops it, while a visible kicked-out or
     * leave dialog is dismissed first; a visible sync-error dialog is left open.
     */
    override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
        sureDialog?.let {
            if (it.dialog.isShowing) return
        }
        kickedOutDialog?.let {
            if (it.dialog.isShowing) it.dismiss()
        }
        exitDialog?.let {
            if (it.dialog.isShowing) it.dismiss()
        }
        sureDialog = createExitDialog(title, content, sureBtn, sureAction)
        sureDialog?.show()
    }

    /**
     * Yields to a visible token or kicked-out dialog but dismisses a visible leave dialog, so a
     * user kicked out while leaving sees only the kicked-out notice.
     */
    override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        sureDialog?.let {
            if (it.dialog.isShowing) return
        }
        kickedOutDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog?.let {
            if (it.dialog.isShowing) it.dismiss()
        }
        kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
        kickedOutDialog?.show()
    }

    /**
     * Shown only when none of the four tracked dialogs is visible, so it never covers another one
     * or appears twice.
     */
    override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
        sureDialog?.let {
            if (it.dialog.isShowing) return
        }
        kickedOutDialog?.let {
            if (it.dialog.isShowing) return
        }
        exitDialog?.let {
            if (it.dialog.isShowing) return
        }
        syncFailedDialog?.let {
            if (it.dialog.isShowing) return
        }
        syncFailedDialog = createConfirmDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", sureAction, "继续同步", cancelAction)
        syncFailedDialog?.show()
    }

    fun getActivity(): YxBaseActivity {
        return activity
    }

    /**
     * Single-button dialog with outside-tap dismissal off and marked not cancelable, so it stays
     * until the button is used.
     */
    private fun createExitDialog(title: String, content: String, sure: String, sureAction: () -> Unit): NewDialog {
        return activity.dialogView1b {
            this.content = content
            dialogTitle = title
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton(sure) {
                sureAction.invoke()
            }
        }
    }

    /**
     * Two-button variant of createExitDialog with the same non-dismissable settings, each button
     * running its own callback.
     */
    private fun createConfirmDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String, cancelAction: () -> Unit): NewDialog {
        return activity.dialogView1a {
            this.content = content
            dialogTitle = title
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

    private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit): NewDialog {
        return activity.dialogView1b {
            content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
            dialogTitle = "提示"
            dialog.setCanceledOnTouchOutside(false)
            setCancelable(false)
            positiveButton("退出登录") {
                // Logout runs first, so sureAction runs after session state is cleared and the
                // login route has been launched.
                logout()
                sureAction.invoke()
            }
        }
    }

    /**
     * Clears local session state before calling the tool API logout, then opens login with
     * CLEAR_TASK and NEW_TASK so the existing task, including the classroom, is cleared; the lint
     * suppression covers this flag combination.
     */
    @SuppressLint("WrongConstant")
    private fun logout() {
        clearSession()
        getFudaoToolApi2().logout()
        ARouter.getInstance()
                .build("/fudao_tool/login")
                .withFlags(FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK)
                .navigation()
    }

    // Drops the network session, crash-report user data and the cached user info.
    private fun clearSession() {
        NetConfig.reset()
        CrashReport.setUserId("")
        CrashReport.removeUserData(kodeinConfig().direct.instance(), "sid")
        SuperviseInit.logout()
        kodeinConfig().direct.instance<UserInfoCache>().clear()
    }

    private fun getFudaoToolApi2() = fudaoToolLazy.value

}
