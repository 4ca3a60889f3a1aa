/*
 * Provides the toolbar button for leaving a tutoring session and the blocking dialogs that end it.
 * A click logs an event and delegates to alertManager, while the dialog builders call whichever
 * exitCallback the owner has assigned. Each shown dialog is stored in one field so that
 * dismissDialog can close the most recent one.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.corev1.fudao.ClassAlertManager
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1a
import com.allalix.yxdnaui.dialog1b

class ExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {
    /**
     * Forwarded to alertManager along with exitCallback; while either is null, the related action
     * does nothing.
     */
    var dismissCallback: (() -> Unit)? = null
    var exitCallback: (() -> Unit)? = null
    /**
     * When unset, a click only records the event and shows no alert.
     */
    var alertManager: ClassAlertManager? = null
    override var view: View? = createImageView(activity, R.drawable.connectclass_icon_signout)
    /**
     * Holds only the latest dialog; each show method replaces it.
     */
    private var dialog : NewDialog? = null

    override fun onClick(view: View) {
        startAlert()
        EventCollector.onEvent("course_skjm_Btc")
    }

    fun startAlert() {
        alertManager?.showDialog(dismissCallback, exitCallback)
    }

    fun showOtherExitDialog(isRegainOrTransfer: Boolean, message: String) : NewDialog {
        // True gives a two-button dialog that lets the user stay on the class screen; false gives
        // a single button that always exits.
        val dialog = if (isRegainOrTransfer) {
            dialog1a(activity) {
                setDialogTitle("结束辅导")
                setContent("$message\n" +
                    "你可以【立即退出】退出辅导界面\n" +
                    "也可以点击【暂不退出】继续留在上课界面查看相关内容")
                setLeftButton("暂不退出")
                setRightButton("立即退出") {
                    exitCallback?.invoke()
                }
            }
        } else {
            dialog1b(activity) {
                setDialogTitle("结束辅导")
                setContent("$message，请点击“知道了”结束辅导。")
                setButton("知道了"){
                    exitCallback?.invoke()
                }
            }
        }
        // Touching outside cannot close the dialog, so the user has to answer it through a button.
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
        return dialog
    }

    fun showCloseEnterClassErrorDialog(message: String) : NewDialog {
        val dialog = dialog1a(activity) {
            setDialogTitle("结束辅导")
            setContent("$message,请点击“知道了”结束辅导。")
            setRightButton("知道了") {
                exitCallback?.invoke()
            }

        }
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
        return dialog
    }

    fun showAudioErrorDialog(msg: String, retry: () -> Unit) {
        val dialog = dialog1a(activity) {
            setDialogTitle("建立通话失败")
            setContent(msg)
            setLeftButton("立即退出"){
                exitCallback?.invoke()
            }
            // This button retries through the caller's lambda rather than exiting.
            setRightButton("暂不退出") {
                retry()
            }
        }
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
    }

    fun dismissDialog() {
        // Clearing the field makes repeated calls harmless once the dialog is gone.
        dialog?.dismiss()
        dialog = null
    }

}
