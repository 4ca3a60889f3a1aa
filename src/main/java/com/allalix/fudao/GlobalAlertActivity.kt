/*
 * Hosts one alert dialog inside a dedicated activity, where the "type" extra chooses a re-login
 * dialog or an acknowledge-only dialog. startAlert stores its callback in a companion field shared
 * by every instance, and onDestroy invokes it. SINGLE_TOP and CLEAR_TOP make a repeated start
 * reach an existing instance through onNewIntent, which runs handleIntent again. The re-login
 * dialog wins conflicts: it dismisses whichever dialog is showing, while the acknowledge dialog is
 * skipped if a re-login dialog is up.
 */
package com.allalix.fudao

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.utils.CommonUtils
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class GlobalAlertActivity : BaseActivity() {

    /**
     * Both fields keep the last created dialogs so that a later intent can check whether they are
     * showing and dismiss them.
     */
    private var reLoginDialog: NewDialog? = null
    private var knowDialog: NewDialog? = null

    companion object {
        /**
         * Any other "type" value, including the -1 default read in handleIntent, shows no dialog.
         */
        const val typeReLogin = 1001
        const val typeKnown = 1002

        fun startAlert(context: Context, type: Int, title: String, content: String, function: (() -> Unit)? = null) {
            // The callback is stored before launching, so it replaces one from an earlier call,
            // and passing null clears it.
            onActivityFinished = function
            val intent = Intent(context, GlobalAlertActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        /**
         * Only the most recent callback survives, because one static slot serves all instances.
         */
        private var onActivityFinished: (() -> Unit)? = null


    }

    override fun finish() {
        super.finish()
        // Zero for both animation resources suppresses the close transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, whichever button or system action ended the activity.
        onActivityFinished?.invoke()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        intent?.apply { handleIntent(this) }
    }

    private fun handleIntent(intent: Intent) {
        val type = intent.getIntExtra("type", -1)
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        when (type) {
            typeReLogin -> showReLoginDialog(title, content)
            typeKnown -> showKnowDialog(title, content)
        }
    }

    // 重新登录
    private fun showReLoginDialog(title: String, content: String) {
        // Both dialogs are dismissed first so that only the new re-login dialog stays on screen.
        if (reLoginDialog?.dialog?.isShowing == true) {
            reLoginDialog?.dialog?.dismiss()
        }
        if (knowDialog?.dialog?.isShowing == true) {
            knowDialog?.dialog?.dismiss()
        }
        reLoginDialog = createReLoginDialog(title, content)

        reLoginDialog?.show()
    }

    private fun createReLoginDialog(title: String, content: String): NewDialog = dialog1b(this) {
        dialogTitle = title
        this.content = content
        // Not cancelable, so the button is the only way out and it always leads into reLogin.
        setCancelable(false)
        okButton("重新登录") {
            // The activity finishes before navigation; the later NEW_TASK and CLEAR_TASK launches
            // would clear the task anyway.
            finish()
            reLogin()
        }
    }

    // 知道了
    private fun showKnowDialog(title: String, content: String) {
        // 避免出现两个Dialog
        if (reLoginDialog?.dialog?.isShowing == true) {
            return
        }
        if (knowDialog?.dialog?.isShowing == true) {
            knowDialog?.dialog?.dismiss()
        }
        knowDialog = createKnowDialog(title, content)
        knowDialog?.show()
    }

    @SuppressLint("WrongConstant")
    internal fun reLogin() {
        // Login state is cleared before any navigation starts.
        LoginStateUtils.logout()
        // On phones the verified state chooses the user screen; on a pad the pad user screen
        // starts directly as the task root.
        if (!CommonUtils.isPad(this)) {
            val userInfoCache = kodeinConfig().direct.instance<UserInfoCache>()
            if (userInfoCache.isVerified()) {
                // The main activity is started as the new task root, and the user screen is then
                // pushed on top of it, so Back returns to main.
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
            ARouter.getInstance().build("/fd_user/padUserActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
        }
    }

    /**
     * Unlike the re-login dialog, cancelability is left at the dialog builder's default.
     */
    private fun createKnowDialog(title: String, content: String): NewDialog = dialog1b(this) {
        dialogTitle = title
        this.content = content
        okButton("知道了") {
            finish()
        }
    }
}
