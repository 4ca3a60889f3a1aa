/*
 * Tool whose default view is the signout icon: a click hands the current onConfirm and onCancel
 * callbacks to the alert manager and logs a click event.
 */
package com.allalix.fudaoagora.corev1.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev1.supervise.SuperviseClassAlertManager
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog

class SuperviseExitFudaoTool(activity: BaseActivity): BaseTool(activity) {

    var onConfirm: (() -> Unit)? = null

    var onCancel: (() -> Unit)? = null

    var alertManager: SuperviseClassAlertManager? = null

    private var view: View? = null

    private var dialog: NewDialog? = null

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? = view

    override fun onClick(view: View) {
        runConfirm()
        EventCollector.onEvent("course_skjm_Btc")
    }

    fun runConfirm() {
        // Passes the callbacks as they are at this moment, so set them before a click; with no
        // alertManager the click only logs.
        alertManager?.setCallbacks(onConfirm, onCancel)
    }

    fun dismissDialog() {
        dialog?.close()
        dialog = null
    }

    init {
        view = createImageView(activity, R.drawable.connectclass_icon_signout)
    }
}
