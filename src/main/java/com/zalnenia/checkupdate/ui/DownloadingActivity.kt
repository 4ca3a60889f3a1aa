/*
 * Shows a download-progress dialog while an update downloads, driven by events passed to
 * receiveEvent: code 103 sets the total size, 100 updates bytes and percentage, 101 finishes on
 * completion and 102 handles failure. The dialog is built either by the builder's
 * downloadingDialogListener or from a default layout. The cancel button, dialog cancel and
 * completion all go through cancelDownload. The paused flag is set in onPause and cleared in
 * onResume, and it suppresses dialog creation and progress redraws while the activity is in the
 * background.
 */
package com.zalnenia.checkupdate.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.zalnenia.checkupdate.CheckUpdate
import com.zalnenia.checkupdate.R
import com.zalnenia.checkupdate.eventBus.CommonEvent
import com.zalnenia.checkupdate.net.CheckUpdateOkHttpClient
import com.allalix.yxdnaui.showConfirmDialog

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the dialog's OnCancelListener, so a back-key cancel of either dialog variant reaches
 * onCancel and counts as a user cancel.
 */
class DownloadingActivity : BaseUpdateActivity(), DialogInterface.OnCancelListener {

    /**
     * Percentage derived in receiveEvent from currentSize and totalSize, and passed to the custom
     * listener.
     */
    private var progress = 0
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null
    private var currentSizeText: TextView? = null
    private var totalSizeText: TextView? = null
    /**
     * Set only by event 103 and used as the divisor for progress.
     */
    private var totalSize: Long = 0
    private var currentSize: Long = 0
    /**
     * 当前状态：activity是否处于onPause
     */
    private var paused: Boolean = false

    private var dialog: Dialog? = null

    /**
     * 显示下载进度的弹窗
     */
    private fun showDownloadDialog() {
        if (paused) return

        // A custom listener on the builder takes priority over the default layout.
        if (downloadBuilder?.downloadingDialogListener != null) {
            showCustomDialog()
        } else {
            showDefaultDialog()
        }
        dialog?.setOnCancelListener(this)
    }

    /**
     * 收到下载进度后，更新进度条
     */
    private fun updateProgress() {
        if (paused) return

        val listener = downloadBuilder?.downloadingDialogListener
        if (listener != null) {
            // With a custom listener the default views are never inflated, so the listener draws
            // progress itself.
            listener.onProgress(dialog, progress, downloadBuilder?.updateInfo!!)
        } else {
            progressBar?.progress = progress
            progressText?.text = "$progress%"
            currentSizeText?.text = formatSize(currentSize)
            // Re-shows the dialog if onPause dismissed it.
            if (dialog?.isShowing != true) {
                dialog?.show()
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelDownload(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDownloadDialog()
    }

    override fun onPause() {
        super.onPause()
        // Only dismisses; the same dialog object is kept so onResume can show it again.
        dismissDialog()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        if (dialog?.isShowing != true) {
            dialog?.show()
        }
    }

    override fun onCustomDialogRequest() {
        showCustomDialog()
    }

    override fun onDefaultDialogRequest() {
        showDefaultDialog()
    }

    override fun receiveEvent(commonEvent: CommonEvent<*>) {
        super.receiveEvent(commonEvent)
        when (commonEvent.code) {
            100 -> { // 下载中
                currentSize = commonEvent.data as Long
                // Example: 524288 of 1048576 bytes gives 0.5 × 100 = 50; toInt truncates, so 99.9
                // displays as 99.
                progress = (currentSize.toDouble() / totalSize.toDouble() * 100).toInt()
                updateProgress()
            }
            102 -> { // 下载失败
                // A forced update cannot be skipped, so a failure retries instead of closing.
                if (downloadBuilder?.updateInfo != null && downloadBuilder?.updateInfo!!.isForceUpdate) {
                    Toast.makeText(this, "强制更新失败，请检查网络后重试！", Toast.LENGTH_SHORT).show()
                    retryDownload()
                } else {
                    dismissAndFinish()
                }
                // Removes the sticky failure event so it is not delivered again to a later
                // subscriber.
                EventBus.getDefault().removeStickyEvent(commonEvent)
            }
            101 -> { // 下载已完成
                // Passing true skips the stop and clean-up branch and only finishes.
                cancelDownload(true)
            }
            103 -> { // 总大小
                totalSize = commonEvent.data as Long
                totalSizeText?.text = "/${formatSize(totalSize)}"
            }
        }
    }

    /**
     * Example: 1572864 bytes is 1.50 MB, shown as "1.5MB"; exactly 1048576 gives 1.00, which is
     * not above 1, so it shows "1024.0KB".
     */
    private fun formatSize(size: Long): String {
        val srcSize = BigDecimal(size)
        val mbSize = srcSize.divide(BigDecimal(1048576), 2, BigDecimal.ROUND_UP)
        if (mbSize.toFloat() > 1) {
            return "${mbSize.toFloat()}MB"
        } else {
            val kbSize = srcSize.divide(BigDecimal(1024), 2, BigDecimal.ROUND_UP)
            return "${kbSize.toFloat()}KB"
        }
    }

    /**
     * 隐藏弹窗并关闭activity
     */
    private fun dismissAndFinish() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        finish()
    }

    /**
     * 隐藏弹窗
     */
    private fun dismissDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * 取消下载
     */
    private fun cancelDownload(isSuccess: Boolean) {
        // Only an unfinished download stops the update; success just finishes.
        if (!isSuccess) { // 下载未完成
            if (downloadBuilder?.updateInfo != null) {
                if (downloadBuilder?.updateInfo!!.isForceUpdate) {
                    // For a forced update, all calls on the shared client are cancelled and the
                    // notice activity is reopened instead of clearing update state.
                    CheckUpdateOkHttpClient.getInstance().dispatcher().cancelAll()
                    val intent = Intent(this@DownloadingActivity, UpdateNoticeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    CheckUpdate.getInstance().stopUpdate(this)
                    clearUpdateState()
                }
            } else {
                CheckUpdate.getInstance().stopUpdate(this)
                clearUpdateState()
            }
        }

        finish()
    }

    private fun showCustomDialog() {
        downloadBuilder?.let {
            val listener = it.downloadingDialogListener
            // The lambda gives the custom dialog a way to trigger the same cancel path.
            dialog = listener.createDialog(this, progress, it.updateInfo!!) {
                cancelDownload(false)
            }

            // A custom layout that includes a view with this id gets the default cancel handling.
            dialog?.findViewById<View>(R.id.checkupdate_loading_dialog_cancel)?.setOnClickListener {
                cancelDownload(false)
            }
            dialog?.show()
        }
    }

    private fun showDefaultDialog() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.default_progress_dialog_layout, null)
        progressBar = contentView.findViewById<View>(R.id.check_update_dialog_download_progressbar) as ProgressBar?
        progressText = contentView.findViewById<View>(R.id.check_update_dialog_download_progress_tv) as TextView?
        currentSizeText = contentView.findViewById<View>(R.id.check_update_dialog_download_current_size_tv) as TextView?
        totalSizeText = contentView.findViewById<View>(R.id.check_update_dialog_download_total_size_tv) as TextView?


        dialog = showConfirmDialog(this) { it.run {
            dialogTitle = getString(R.string.checkupdate_download)
            setContentView(contentView)
            setOkButtonWithView(getString(android.R.string.cancel)) { _, _ ->
                cancelDownload(false)
            }
        } }.dialog.apply {
            // The back key can cancel the dialog only when no dialogCancelListener is set on the
            // builder.
            setCancelable(downloadBuilder?.dialogCancelListener == null)
            setCanceledOnTouchOutside(false)
        }

        // Starts from zero; the total reads "/0MB" until event 103 arrives.
        progressBar?.progress = 0
        progressText?.text = "0%"
        currentSizeText?.text = "0KB"
        totalSizeText?.text = "/0MB"
        dialog?.show()
    }
}
