/*
 * Keeps at most one loading dialog in process-wide state that every caller shares. showDialog
 * builds the dialog from the dialog_loading layout when none is showing; otherwise it only updates
 * the text and cancelability. dismissDialog closes the dialog and drops both references, so the
 * next showDialog builds a new one. The cancel and dismiss callbacks are wrapped in detachable
 * listeners that are tied to each new dialog.
 */
package com.allalix.base

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.allalix.base.leakdeal.DetachableDialogCancelListener
import com.allalix.base.leakdeal.DetachableDialogDismissListener

object LoadingHelper {

    private var loadingDialog: Dialog? = null
    private var messageView: TextView? = null

    fun dismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        // References are cleared even when the dialog is no longer showing, for example after a
        // user cancel, so the old Dialog and its Context are not kept.
        messageView = null
        loadingDialog = null
    }

    fun showDialog(context: Context, s: String = "请稍等...", loadingInitializer: (ImageView) -> Unit = {},
                   cancelListener: () -> Unit = {}, dismissListener: () -> Unit = {},
                   isCancelable: Boolean = true) {
        // When a dialog is already showing, only the message and cancelability change. The context,
        // image initializer and listeners of this call are ignored.
        if (loadingDialog == null || !loadingDialog!!.isShowing) {
            // With a null parent, the layout's root layout params are not applied until
            // setContentView adds the view.
            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
            messageView = dialogView.findViewById(R.id.id_dialog_loading_msg)
            messageView?.text = s
            val imageView = dialogView.findViewById<ImageView>(R.id.loadingImage)
            loadingInitializer(imageView)
            // This replaces any earlier dialog that stopped showing; that old instance is not
            // dismissed here.
            loadingDialog = Dialog(context, R.style.dialog)
            loadingDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            loadingDialog!!.window!!.decorView.setBackgroundColor(Color.TRANSPARENT)
            val detachableCancelListener = DetachableDialogCancelListener.wrap(DialogInterface.OnCancelListener {
                cancelListener()
            }).also { it.addDetachListener(loadingDialog) }
            loadingDialog!!.setOnCancelListener(detachableCancelListener)
            val detachableDismissListener = DetachableDialogDismissListener.wrap(DialogInterface.OnDismissListener {
                dismissListener()
            }).also { it.addDetachListener(loadingDialog) }
            loadingDialog!!.setOnDismissListener(detachableDismissListener)
            loadingDialog?.let {
                it.setContentView(dialogView)
                it.setCancelable(isCancelable)
                it.show()
            }
        } else {
            loadingDialog!!.setCancelable(isCancelable)
            messageView?.text = s
        }
    }

}
