/*
 * Shows the in-class exit button and the dialogs that end a tutoring session. A click on the image
 * view built in init asks the attached ClassAlertManager to show its exit alert with the stored
 * exit and cancel callbacks, then logs a tracking event. setAlertManager and the callback setters
 * must therefore run before a click can do anything. Each closing button built here calls the
 * cancel callback, and none of these dialogs closes on a tap outside.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev4.fudao.ClassAlertManager
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog

class ExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {

    override fun getView(): View? {
        return view
    }

    override fun setView2(view: View?) {
        this.view = view
    }

    private var view: View?

    init {
        view = createImageView(activity, R.drawable.connectclass_icon_signout)
    }

    override fun onClick(view: View) {
        triggerExit()
        EventCollector.instance.trackEvent("course_skjm_Btc")
    }

    private var exitCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var alertManager: ClassAlertManager? = null

    fun getAlertManager(): ClassAlertManager? {
        return alertManager
    }

    /**
     * Does nothing while no alert manager is set. The callbacks are read when this runs, so setter
     * calls made later take effect on the next exit.
     */
    fun triggerExit() {
        alertManager?.showAlert(exitCallback, cancelCallback)
    }

    fun closeEnterClassError(message: String): NewDialog {
        val dialog = com.allalix.yxdnaui.afdDialog1a(activity) {
            setDialogTitle("结束辅导")
            setContent(message + ",请点击“知道了”结束辅导。")
            positiveButton("知道了") {
                cancelCallback?.invoke()
            }
        }
        // With outside taps blocked, tapping away cannot close the dialog and skip the cancel
        // callback the button runs.
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }


    fun otherExit(isStudent: Boolean, message: String): NewDialog {
        // Students get a choice to stay and review the class, through a negative button that only
        // closes the dialog. Other roles get a single acknowledgement button.
        val dialog = if (isStudent) {
            com.allalix.yxdnaui.afdDialog1a(activity) {
                setDialogTitle("结束辅导")
                setContent(message + "\n你可以【立即退出】退出辅导界面\n也可以点击【暂不退出】继续留在上课界面查看相关内容")
                negativeButton("暂不退出")
                positiveButton("立即退出") {
                    cancelCallback?.invoke()
                }
            }
        } else {
            com.allalix.yxdnaui.afdDialog1b(activity) {
                dialogTitle = "结束辅导"
                content = message + "，请点击“知道了”结束辅导。"
                positiveButton("知道了") {
                    cancelCallback?.invoke()
                }
            }
        }
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    /**
     * Clears only the dialog held in the field below. The dialogs built by the methods above are
     * not stored in it.
     */
    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private var dialog: NewDialog? = null

    fun showAudioError(msg: String, retry: () -> Unit) {
        val dialog = com.allalix.yxdnaui.afdDialog1a(activity) {
            setDialogTitle("建立通话失败")
            setContent(msg)
            negativeButton("立即退出") {
                cancelCallback?.invoke()
            }
            positiveButton("暂不退出")
        }
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun getExitCallback(): (() -> Unit)? {
        return exitCallback
    }

    fun getCancelCallback(): (() -> Unit)? {
        return cancelCallback
    }

    fun setExitCallback(callback: (() -> Unit)?) {
        this.exitCallback = callback
    }

    fun setCancelCallback(callback: (() -> Unit)?) {
        this.cancelCallback = callback
    }

    fun setAlertManager(alertManager: ClassAlertManager?) {
        this.alertManager = alertManager
    }

}
