/*
 * Provides the exit button for a supervised class. Clicking its icon asks the alert manager to
 * show an alert with the stored confirm and cancel callbacks, then counts an event. The callbacks
 * and the manager are set from outside and may be null; with no manager, showAlert does nothing.
 */
package com.allalix.fudaoagora.core.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.core.fudao.tools.BaseTool
import com.allalix.fudaoagora.core.supervise.SuperviseClassAlertManager
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog

class SuperviseExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {

    /**
     * Starts as an image view built through BaseTool; setView2 can replace it.
     */
    private var icon: View? = createImageView(
            activity,
            R.drawable.connectclass_icon_signout
    )

    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    private var alertManager: SuperviseClassAlertManager? = null

    private var dialog: NewDialog? = null

    override fun setView2(view: View?) {
        icon = view
    }

    override fun getView2() = icon

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun getOnConfirm() = onConfirm

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    fun getOnCancel() = onCancel

    fun setAlertManager(alertManager: SuperviseClassAlertManager?) {
        this.alertManager = alertManager
    }

    fun getAlertManager() = alertManager

    override fun onClick(view: View) {
        showAlert()
        EventCollector.countEvent("course_skjm_Btc")
    }

    fun showAlert() {
        alertManager?.showAlert(onConfirm, onCancel)
    }

    /**
     * Closes any dialog that is held and clears the reference, so a repeat call does nothing.
     */
    fun dismissDialog() {
        dialog?.close()
        dialog = null
    }

}
