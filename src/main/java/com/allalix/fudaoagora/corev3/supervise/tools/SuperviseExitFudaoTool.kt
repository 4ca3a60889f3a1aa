/*
 * Adds a sign-out tool icon; a click asks the SuperviseClassAlertManager to show an exit dialog
 * with the stored confirm and cancel callbacks, then logs a tracking event. The manager and
 * callbacks are set through their setters before any click. If no manager is set, a click shows
 * nothing but still logs the event.
 */
package com.allalix.fudaoagora.corev3.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev3.supervise.SuperviseClassAlertManager
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog

class SuperviseExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {

  /**
   * Readable from outside, but written only through setAlertManager.
   */
  var manager: SuperviseClassAlertManager? = null
    private set
  var confirmAction: (() -> Unit)? = null
    private set
  var cancelAction: (() -> Unit)? = null
    private set
  private var dialog: NewDialog? = null
  override var iconView: View? = super.createIconView(activity, R.drawable.connectclass_icon_signout)

  fun setAlertManager(manager: SuperviseClassAlertManager?) {
    this.manager = manager
  }

  fun setOnConfirm(confirm: (() -> Unit)?) {
    this.confirmAction = confirm
  }

  fun setOnCancel(cancel: (() -> Unit)?) {
    this.cancelAction = cancel
  }

  fun showExitDialog() {
    // Passes the callbacks held at call time; setting new ones afterwards does not change what
    // this call passed.
    manager?.showExitDialog(confirmAction, cancelAction)
  }

  fun dismissDialog() {
    dialog?.dismiss()
    dialog = null
  }

  override fun onClick(v: View) {
    showExitDialog()
    // Logged after the dialog request, whether or not a manager is set.
    EventCollector.trackEvent("course_skjm_Btc")
  }
}
