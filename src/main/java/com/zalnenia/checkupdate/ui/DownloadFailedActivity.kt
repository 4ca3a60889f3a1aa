/*
 * Shows a retry-or-cancel dialog after a download fails. onCreate calls initDialog, which posts a
 * sticky event and shows either a custom dialog from the builder's listener or the default one.
 * Retry posts an event and closes the screen. Cancelling from a button or by pressing back runs
 * onCancel.
 */
package com.zalnenia.checkupdate.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.zalnenia.checkupdate.CheckUpdate
import com.zalnenia.checkupdate.R
import com.zalnenia.checkupdate.utils.EventBusUtil
import com.allalix.yxdnaui.showSimpleDialog

class DownloadFailedActivity : BaseUpdateActivity(), DialogInterface.OnCancelListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog()
    }

    /**
     * Stays null until initDialog builds a dialog; both cancel paths pass it to onCancel.
     */
    private var downloadFailedDialog: Dialog? = null

    override fun onShowDefaultDialog() { showDefaultDialog() }

    override fun onShowCustomDialog() {
        showCustomDialog()
    }

    override fun retryDownload() {
        // Finishes without calling onCancel, so the update is not stopped here.
        EventBusUtil.postEvent(98)
        finish()
    }

    fun showCustomDialog() {
        getBuilder()?.apply {
            downloadFailedDialog =
                getCustomDownloadFailedListener().getCustomDownloadFailedDialog(this@DownloadFailedActivity, getUpdateInfo()!!, this@DownloadFailedActivity::retryDownload, { onCancel(downloadFailedDialog) })
            downloadFailedDialog?.show()
        }
    }

    fun showDefaultDialog() {
        downloadFailedDialog = showSimpleDialog(this) { it.run {
            this.setDialogTitle("下载更新")
            this.setContent(getString(R.string.checkupdate_download_fail_retry))
            this.okButton("确认") {
                retryDownload()
            }
            this.cancelButton("取消") {
                onCancel(downloadFailedDialog)
            }
            // Back press cancels the dialog, but a touch outside it does not.
            this.setCancelable(true)
            this.dialog.setCanceledOnTouchOutside(false)
        } }.dialog
        downloadFailedDialog?.show()
    }

    private fun initDialog() {
        // Sticky, so subscribers that register later still receive this event.
        EventBusUtil.postStickyEvent(102)
        val dailog = getBuilder()
        if (dailog != null) {
            if (dailog.getCustomDownloadFailedListener() != null) {
                showCustomDialog()
            } else {
                showDefaultDialog()
            }
        } else {
            showDefaultDialog()
        }
        // Attached after either dialog is built, so a back-press cancel on both reaches onCancel.
        downloadFailedDialog?.apply {
            setOnCancelListener(this@DownloadFailedActivity)
        }
    }

    /**
     * Order matters: the listener is notified and the download cancelled before the update is
     * stopped and the activity finishes.
     */
    override fun onCancel(dialog: DialogInterface?) {
        notifyCancel()
        cancelDownload()
        CheckUpdate.getInstance().stopUpdate(this)
        finish()
    }


}
