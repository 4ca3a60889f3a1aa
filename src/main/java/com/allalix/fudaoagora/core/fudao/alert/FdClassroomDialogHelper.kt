/*
 * Shows the classroom's modal dialogs on the given activity and keeps one handle per kind of
 * dialog, so each request can check what is already on screen. Before showing anything, each
 * public method checks the other handles: leave and confirm requests give way to any visible
 * token-expiry, kicked-out or exit dialog, the kicked-out dialog replaces a visible exit dialog,
 * and the token-expiry dialog dismisses both. The private builders make dialogs that can't be
 * cancelled. createDialog1b gives one button and createDialog1a gives two.
 */
package com.allalix.fudaoagora.core.fudao.alert

import android.annotation.SuppressLint
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.bussiness.users.LoginStateUtils
import com.allalix.fudaoagora.FudaoApiImpl
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FdClassroomDialogHelper(private val activity: YxBaseActivity): IClassroomDialogHelper {
  /**
   * showLeaveDialog and showConfirmDialog share this handle, so a confirm dialog and a leave
   * dialog block each other, and each call overwrites the handle with the newest dialog.
   */
  private var exitDialog: NewDialog? = null
  private var singleButtonDialog: NewDialog? = null
  private var kickedOutDialog: NewDialog? = null
  private var syncFailedDialog: NewDialog? = null
  override fun showLeaveDialog(title: String, content: String, sureAction: () -> Unit, cancelAction: () -> Unit) {
    if (singleButtonDialog?.getDialog()?.isShowing == true) {
      return
    }
    if(kickedOutDialog?.getDialog()?.isShowing == true){
      return
    }
    if (exitDialog?.getDialog()?.isShowing == true) {
      return
    }
    // Built with the one-button builder, so only sureAction can be triggered from this dialog.
    exitDialog = createDialog(title, content, "退出课堂", sureAction)
    exitDialog?.show()
  }

  override fun showConfirmDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String,
                                 cancelAction: () -> Unit) {
    if (singleButtonDialog?.getDialog()?.isShowing == true) {
      return
    }
    if(kickedOutDialog?.getDialog()?.isShowing == true){
      return
    }
    if (exitDialog?.getDialog()?.isShowing == true) {
      return
    }
    exitDialog = createDialog(title, content, sure, sureAction, cancel, cancelAction)
    exitDialog?.show()
  }

  /**
   * Highest priority: only another visible dialog of this kind blocks it. Any visible kicked-out
   * or exit dialog is dismissed first.
   */
  override fun showTokenWillExpiredDialog(title: String, content: String, sureBtn: String, sureAction: () -> Unit) {
    if (singleButtonDialog?.getDialog()?.isShowing == true) {
      return
    }
    if(kickedOutDialog?.getDialog()?.isShowing == true){
      kickedOutDialog?.dismiss()
    }
    if (exitDialog?.getDialog()?.isShowing == true) {
      exitDialog?.dismiss()
    }
    singleButtonDialog = createDialog(title, content, sureBtn, sureAction)
    singleButtonDialog?.show()
  }

  /**
   * A visible token-expiry dialog or kicked-out dialog blocks this one, while an exit dialog is
   * dismissed to make room.
   */
  override fun showKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
    if (singleButtonDialog?.getDialog()?.isShowing == true) {
      return
    }
    if(kickedOutDialog?.getDialog()?.isShowing == true){
      return
    }
    if (exitDialog?.getDialog()?.isShowing == true) {
      exitDialog?.dismiss()
    }
    kickedOutDialog = createKickedOutDialog(sureAction, cancelAction)
    kickedOutDialog?.show()
  }

  private fun createKickedOutDialog(sureAction: () -> Unit, cancelAction: () -> Unit):NewDialog{
    return activity.createDialog1b {
      dialogTitle = "提示"
      this.content = "其他设备登录了您的账号，请重新登录，如不是本人操作需及时修改密码"
      // Touching outside the dialog and pressing back both do nothing, so the user can only leave
      // through the logout button.
      dialog.setCanceledOnTouchOutside(false)
      isCancelable = false
      positiveButton("退出登录") {
        // Login state is cleared and navigation starts before the caller's action runs.
        reLogin()
        sureAction()
      }
    }
  }
  override fun showSyncErrorDialog(sureAction: () -> Unit, cancelAction: () -> Unit) {
    if (singleButtonDialog?.getDialog()?.isShowing == true) {
      return
    }
    if(kickedOutDialog?.getDialog()?.isShowing == true){
      return
    }
    if (exitDialog?.getDialog()?.isShowing == true) {
      return
    }
    // Uses its own handle, so every other dialog kind blocks this one. sureAction is bound to
    // leaving the classroom and cancelAction to continuing the sync.
    if (syncFailedDialog?.getDialog()?.isShowing == true) {
      return
    }
    syncFailedDialog = createDialog("提示", "画板历史内容同步失败，请重新同步画板数据", "退出课堂", sureAction, "继续同步", cancelAction)
    syncFailedDialog?.show()
  }

  @SuppressLint("WrongConstant")
  private fun reLogin() {
    // On a phone, the main activity is started with NEW_TASK|CLEAR_TASK, which clears the back
    // stack including the classroom. A user screen is then pushed on top of it, chosen by
    // isHuixueUser. On a pad, the user screen itself becomes the root of the new task.
    LoginStateUtils.clearLoginState()
    if (!FudaoApiImpl.isPad()) {
      val userInfoCache = appKodein().direct.instance<UserInfoCache>()
      if (userInfoCache.isHuixueUser()) {
        ARouter.getInstance().build("/fd_main/mainActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        ARouter.getInstance().build("/fd_user/huixueUserActivity")
            .navigation()
      } else {
        ARouter.getInstance().build("/fd_main/mainActivity")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        ARouter.getInstance().build("/fd_user/phoneUserActivity")
            .navigation()
      }
    } else {
      ARouter.getInstance().build("/fd_user/padUserActivity")
          .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
          .navigation()
    }
  }

  /**
   * Opens the pad or phone user screen with is_reset_key set to true. The current task is not
   * cleared.
   */
  private fun openResetPassword(){
    if (FudaoApiImpl.isPad()) {
      ARouter.getInstance().build("/fd_user/padUserActivity")
          .withBoolean("is_reset_key",true)
          .navigation()
    } else {
      ARouter.getInstance().build("/fd_user/phoneUserActivity")
          .withBoolean("is_reset_key",true)
          .navigation()
    }
  }

  /**
   * Single-button builder used by the leave and token-expiry dialogs.
   */
  private fun createDialog(title: String, content: String, sure: String, sureAction: () -> Unit): NewDialog {
    return activity.createDialog1b {
      this.content = content
      dialogTitle = title
      dialog.setCanceledOnTouchOutside(false)
      isCancelable = false
      positiveButton(sure) {
        sureAction()
      }
    }
  }


  /**
   * Two-button builder used by the confirm and sync-error dialogs. Each button runs only its own
   * callback.
   */
  private fun createDialog(title: String, content: String, sure: String, sureAction: () -> Unit, cancel: String,
                           cancelAction: () -> Unit): NewDialog {
    return activity.createDialog1a {
      this.content = content
      dialogTitle = title
      dialog.setCanceledOnTouchOutside(false)
      isCancelable = false
      positiveButton(sure) {
        sureAction()
      }
      negativeButton(cancel) {
        cancelAction()
      }
    }
  }
}
