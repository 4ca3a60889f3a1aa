/*
 * Shows the dialogs around restoring a classroom's board history: a loading dialog with live
 * progress, an error dialog offering retry or leave, and a leave-only dialog after repeated
 * failures. The caller calls showLoading before each sync attempt, then either onSyncComplete or
 * showSyncError. The failCount field, shared by these three methods, decides which error dialog
 * appears. Each dialog is built lazily on first use and then reused.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.base.YxBaseActivity
import com.allalix.fudaoagora.corev4.fudao.FudaoSyncBoardEvent
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.newDialog1a
import com.allalix.yxdnaui.newDialog1b
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

class SyncDialogHelper(
        private val activity: YxBaseActivity,
        private val leaveAction: () -> Unit,//离开课堂的动作
        private val stopAction: () -> Unit,//停止同步的动作
        private val continueSync: () -> Unit
) {
    /**
     * Built once, so its progress subscription is also created only once, when the dialog is first
     * shown.
     */
    private val loadingDialog by lazy {
        activity.newDialog1b {
            dialogTitle = "提示"
            content = "正在恢复本节课画板历史内容，请等待..."

            setOkButton("退出课堂", true) {
                // Sync is stopped before leaving.
                stopAction()
                leaveAction()
            }

            val disposable = RxBus.add(FudaoSyncBoardEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Integer percent, for example current 1 and total 3 gives 33.33, which
                        // rounds to 33.
                        val progress = (it.current / it.total.toFloat() * 100).roundToInt()
                        content = "正在恢复本节课画板的历史内容，请等待...($progress%)"

                    }

            disposable.bindToLifecycle(activity)

            setCancelable(false)
        }
    }

    private val errorDialog by lazy {
        activity.newDialog1a {
            setDialogTitle("提示")
            setContent("画板历史内容同步失败，请重新同步画板数据")

            setPositiveButton("继续同步", true) {
                // Hides the loading dialog before the caller retries.
                loadingDialog.dismiss()
                continueSync()
            }

            setNegativeButton("退出课堂", true) {
                loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    private val multiErrorDialog by lazy {
        activity.newDialog1b {
            dialogTitle = "提示"
            content = "画板历史数据多次同步失败，无法上课，建议您及时联系跟进老师，对本节课结算做合适处理。"

            setOkButton("退出课堂", true) {
                loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    /**
     * Counts showLoading calls since the last reset.
     */
    private var failCount: Int = 0
    private val maxFailCount = 3

    fun onSyncComplete() {
        failCount = 0
        loadingDialog.dismiss()
    }

    fun showSyncError() {
        loadingDialog.dismiss()

        // Strictly greater, so this needs at least four showLoading calls without a reset in
        // between; a count of exactly 3 still shows the retry dialog.
        if (failCount > maxFailCount) {
            multiErrorDialog.show()
        } else {
            errorDialog.show()
        }

    }

    fun showLoading() {

        if (multiErrorDialog.getDialog().isShowing) {
            // Calling showLoading while an error dialog is open restarts the count at 0, so it
            // reads 1 after the increment.
            failCount = 0
            multiErrorDialog.dismiss()
        }

        if (errorDialog.getDialog().isShowing) {
            failCount = 0
            errorDialog.dismiss()
        }

        failCount++
        loadingDialog.show()
    }

    private fun showLeaveClassroomDialog() {
        activity.newDialog1a {
            setDialogTitle("提示")
            setContent("退出课堂，将会返回到课表页面，是否确认退出课堂？")

            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                // As in the loading dialog, sync is stopped before leaving.
                stopAction()
                leaveAction()
            }

            setNegativeButton("取消", true) {
            }
            setCancelable(false)
        }.show()
    }

    private fun showStopSyncDialog() {
        activity.newDialog1a {
            setDialogTitle("提示")
            setContent("选择无需恢复，会直接进入课堂，看不到画板上的历史内容，确认无需恢复吗？")

            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                // Only stops sync and does not leave.
                stopAction()
            }

            setNegativeButton("取消", true) {
            }
            setCancelable(false)
        }.show()
    }
}
