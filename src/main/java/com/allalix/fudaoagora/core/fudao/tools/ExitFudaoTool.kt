/*
 * Provides the class-exit toolbar button and the end-of-class dialogs that go with it. A click
 * hands exitCallback and cancelCallback to alertManager and submits an event. Other code calls
 * otherExit, closeEnterClassError and showAudioError directly. Each builds a dialog that outside
 * touches cannot close and shows it. Each keeps that dialog in `dialog` so clearDialog can dismiss
 * it later. The callbacks are read only when a button is pressed, so assigning them after a dialog
 * is shown still takes effect.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudaoagora.core.fudao.ClassAlertManager
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b

class ExitFudaoTool(activity: BaseActivity) : BaseTool(activity) {

    /**
     * Starts as the signout icon and can be swapped by setView2; getView returns whichever view
     * was set last.
     */
    private var view: View? = null

    init {
        view = createImageView(activity, R.drawable.connectclass_icon_signout)
    }

    var exitCallback: (() -> Unit)? = null

    /**
     * Every dialog built in this class ends through this callback, and nothing here invokes it if
     * it is null.
     */
    var cancelCallback: (() -> Unit)? = null

    /**
     * When this is null, a click still submits its event but shows no alert.
     */
    var alertManager: ClassAlertManager? = null

    override fun setView2(view: View?) {
        this.view = view
    }

    /**
     * Holds only the last dialog shown; showing another overwrites the reference without
     * dismissing the earlier one.
     */
    private var dialog: NewDialog? = null

    override fun getView(): View? {
        return view
    }

    override fun onClick(view: View) {
        showClassAlert()
        EventCollector.submitEvent("course_skjm_Btc")
    }

    fun showClassAlert() {
        alertManager?.showDialog(exitCallback, cancelCallback)
    }

    /**
     * isBuilding selects a two-button dialog, where only the right button invokes cancelCallback,
     * or a single confirm dialog.
     */
    fun otherExit(isBuilding: Boolean, message: String): NewDialog {
        val dialog = if (isBuilding) {
            createDialog1a(activity) {
                setDialogTitle("结束辅导")
                setContent(
                    "${message}\n你可以【立即退出】退出辅导界面\n也可以点击【暂不退出】继续留在上课界面查看相关内容"
                )
                leftButton("暂不退出", false)
                rightButton("立即退出", false) {
                    cancelCallback?.invoke()
                }
            }
        } else {
            createDialog1b(activity) {
                setDialogTitle("结束辅导")
                setContent("$message，请点击“知道了”结束辅导。")
                confirmButton("知道了", false) {
                    cancelCallback?.invoke()
                }
            }
        }
        // Outside touches cannot close the dialog, so it closes only through its buttons or
        // clearDialog.
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
        return dialog
    }

    fun closeEnterClassError(message: String): NewDialog {
        val dialog = createDialog1a(activity) {
            setDialogTitle("结束辅导")
            setContent(
                "$message,请点击“知道了”结束辅导。"
            )
            rightButton("知道了", false) {
                cancelCallback?.invoke()
            }
        }
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
        return dialog
    }

    /**
     * The right button calls retry and the left one calls cancelCallback; unlike the others, this
     * dialog is not returned.
     */
    fun showAudioError(msg: String, retry: () -> Unit) {
        val dialog = createDialog1a(activity) {
            setDialogTitle("建立通话失败")
            setContent(
                msg
            )
            leftButton("立即退出", false) {
                cancelCallback?.invoke()
            }
            rightButton("暂不退出", false) {
                retry()
            }
        }
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        this.dialog = dialog
    }

    fun clearDialog() {
        // Clearing the reference makes a repeated call a no-op.
        dialog?.dismiss()
        dialog = null
    }
}
