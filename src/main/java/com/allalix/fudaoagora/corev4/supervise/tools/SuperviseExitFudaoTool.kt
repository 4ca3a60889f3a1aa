/*
 * Provides the exit button tool. It builds a sign-out image view on construction. A click asks the
 * alert manager to show the leave dialog with the stored exit and cancel callbacks, then logs a
 * tracking event.
 */
package com.allalix.fudaoagora.corev4.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev4.supervise.SuperviseClassAlertManager
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog

class SuperviseExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {

    private var exitView: View? = null
    var exitCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    /**
     * Read when performExit runs, so the callbacks and this manager must be set before a click;
     * while it is null, a click shows no dialog.
     */
    var alertManager: SuperviseClassAlertManager? = null

    override fun setView2(view: View?) {
        exitView = view
    }

    override fun getView(): View? {
        return exitView
    }

    init {
        // Default view; setView2 can replace it, including with null.
        exitView = createImageView(activity, R.drawable.connectclass_icon_signout)
    }

    private var dialog: NewDialog? = null

    override fun onClick(view: View) {
        performExit()
        EventCollector.trackEvent("course_skjm_Btc")
    }

    fun performExit() {
        alertManager?.showLeaveDialog(exitCallback, cancelCallback)
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
