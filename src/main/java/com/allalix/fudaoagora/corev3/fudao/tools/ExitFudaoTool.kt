/*
 * Toolbar button that takes the user out of a tutoring session. A click logs an event and asks the
 * ClassAlertManager to show its exit dialog, passing the stored confirm and cancel callbacks. The
 * manager and both callbacks come from the setters, so they must be set before a click or
 * triggerExit. Otherwise nothing is shown, or the buttons do nothing. The other methods build and
 * show their own end-of-session or call-failure dialogs, and each of those dialogs has exactly one
 * button that runs onCancel.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev3.fudao.ClassAlertManager
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b

class ExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {
    private var view: View? = null
    private var alertManager: ClassAlertManager? = null
    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    init {
        view = createIconView(activity, R.drawable.connectclass_icon_signout)
    }

    fun setAlertManager(manager: ClassAlertManager?) {
        this.alertManager = manager
    }

    fun setOnConfirm(onConfirm: (() -> Unit)?) {
        this.onConfirm = onConfirm
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    override var iconView: View?
        get() = view
        set(value) {
            this.view = value
        }

    override fun onClick(view: View) {
        // With no alert manager set, the ?. call in triggerExit does nothing, so only the tracking
        // event is recorded.
        triggerExit()
        EventCollector.trackEvent("course_skjm_Btc")
    }

    fun triggerExit() {
        // The callbacks are read at call time, so setters called later still take effect. Null
        // callbacks are passed on as they are.
        alertManager?.showDialog(onConfirm, onCancel)
    }

    private var dialog: NewDialog? = null

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    fun getAlertManager(): ClassAlertManager? = alertManager

    fun getOnCancel(): (() -> Unit)? = onCancel

    fun getOnConfirm(): (() -> Unit)? = onConfirm

    /**
     * exitOrNot picks the layout: true gives two buttons so the user may stay on the class screen,
     * false gives a single acknowledge button.
     */
    fun otherExit(exitOrNot: Boolean, message: String): NewDialog {
        return if (exitOrNot) {
            createDialog1a(activity) {
                setDialogTitle("结束辅导")
                setContent("$message\n你可以【立即退出】退出辅导界面\n也可以点击【暂不退出】继续留在上课界面查看相关内容")
                setNegativeButton("暂不退出")
                setPositiveButton("立即退出") {
                    onCancel?.invoke()
                }
            }
        } else {
            createDialog1b(activity) {
                dialogTitle = "结束辅导"
                content = "${message}，请点击“知道了”结束辅导。"
                setPositiveButton("知道了") {
                    onCancel?.invoke()
                }
            }
        }.apply {
            // Touching outside cannot close the dialog, so the user must press a button. It is
            // shown here, and the caller receives an already visible dialog.
            dialog.setCanceledOnTouchOutside(false)
            show()
        }
    }

    fun closeEnterClassError(message: String): NewDialog {
        return createDialog1a(activity) {
            setDialogTitle("结束辅导")
            setContent("${message},请点击“知道了”结束辅导。")
            setPositiveButton("知道了") {
                onCancel?.invoke()
            }
        }.apply {
            dialog.setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Only the negative button runs onCancel. The positive button is given no action here.
     */
    fun showAudioError(msg: String, retry: () -> Unit) {
        createDialog1a(activity) {
            setDialogTitle("建立通话失败")
            setContent(msg)
            setNegativeButton("立即退出") {
                onCancel?.invoke()
            }
            setPositiveButton("暂不退出")
        }.apply {
            dialog.setCanceledOnTouchOutside(false)
            show()
        }
    }
}
