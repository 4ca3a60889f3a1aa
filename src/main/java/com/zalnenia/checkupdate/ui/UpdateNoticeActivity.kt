/*
 * Shows the update notice as a dialog, using the builder's custom dialog listener when one is set
 * and a built-in simple dialog otherwise. Confirming posts an event and finishes. Cancelling runs
 * the cancel handling, plus the forced-update handling for forced updates, then stops the update
 * and finishes. The dialog is dismissed on pause and shown again on resume.
 */
package com.zalnenia.checkupdate.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.zalnenia.checkupdate.CheckUpdate
import com.zalnenia.checkupdate.R
import com.zalnenia.checkupdate.builder.UpdateInfo
import com.zalnenia.checkupdate.utils.EventBusUtil
import com.allalix.yxdnaui.showSimpleDialog

class UpdateNoticeActivity : BaseUpdateActivity(), DialogInterface.OnCancelListener {
    private var mUpdateNoticeDialog: Dialog? = null
    private var info: UpdateInfo? = null

    override fun onCancel(di: DialogInterface?) {
        handleCancel()
        // info is assigned when either the default or the custom dialog is built.
        if (info?.isForceUpdate() == true) {
            handleForceCancel()
        }
        CheckUpdate.getInstance().stopUpdate(this@UpdateNoticeActivity)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNoticeDialog()
    }

    override fun onCustomUpdateNotice() {
        showCustomDialog()
    }

    override fun onDefaultUpdateNotice() {
        showDefaultDialog()
    }

    override fun onPause() {
        super.onPause()
        if (mUpdateNoticeDialog?.isShowing == true) {
            mUpdateNoticeDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume after onCreate has already shown the dialog; the
        // isShowing check makes that call do nothing.
        if (mUpdateNoticeDialog?.isShowing != true) {
            mUpdateNoticeDialog?.show()
        }
    }

    /*
     * 处理升级版本提示框的点击
     */
    fun dealVersionDialogCommit() {
        // Without a download builder the tap does nothing and the activity stays open.
        if (getDownloadBuilder() != null) {
            EventBusUtil.postEvent(98)
            finish()
        }
    }

    fun showCustomDialog() {
        if (getDownloadBuilder() != null) {
            info = getDownloadBuilder()!!.getUpdateInfo()
            // The cancel callback reads mUpdateNoticeDialog only when it is invoked, so it sees
            // the dialog assigned on this line.
            mUpdateNoticeDialog = getDownloadBuilder()!!.getCustomUpdateNoticeDialogListener().createDialog(this, getDownloadBuilder()!!.getUpdateInfo(),
                { dealVersionDialogCommit() }) { onCancel(mUpdateNoticeDialog) }

            mUpdateNoticeDialog?.show()
        }
    }

    fun showDefaultDialog() {
        if (getDownloadBuilder() != null) {
            info = getDownloadBuilder()!!.getUpdateInfo()
            mUpdateNoticeDialog = showSimpleDialog(this) { it.run {
                setDialogTitle(getString(R.string.checkupdate_title))
                setContent(info?.getUpdateContent())
                findViewById<TextView>(R.id.contentTv).movementMethod = ScrollingMovementMethod.getInstance()
                okButton(getString(R.string.checkupdate_download)) {
                    dealVersionDialogCommit()
                }
                // For forced updates the cancel button is labelled as exit; either way it calls
                // onCancel, which then also runs the forced-cancel handling.
                cancelButton(if (info?.isForceUpdate() == true)
                    getString(R.string.checkupdate_exit)
                else
                    getString(R.string.checkupdate_cancel)
                ) { onCancel(mUpdateNoticeDialog) }
                setCancelable(false)
            } }.getDialog()

            mUpdateNoticeDialog?.apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        }
    }

    fun initNoticeDialog() {
        if (getDownloadBuilder() != null && getDownloadBuilder()!!.getCustomUpdateNoticeDialogListener() != null) {
            showCustomDialog()
        } else {
            showDefaultDialog()
        }
        // This replaces any cancel listener the dialog factory set, so system cancels also reach
        // onCancel. With no builder, the dialog stays null and nothing is registered.
        mUpdateNoticeDialog?.setOnCancelListener(this)
    }
}
