/*
 * Drives the dialogs shown while a lesson's board history is restored: a loading dialog with live
 * progress, a retry dialog after a failure, and a final notice once failures pass the limit. Each
 * attempt starts with beginSync and ends with finishSync or showSyncError, and errorCount links
 * those calls. The constructor lambdas do the actual stopping, leaving and resyncing.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.tools.bindToLife
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.confirmDialog
import com.allalix.yxdnaui.noticeDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

class SyncDialogHelper(
        private val activity: YxBaseActivity,
        private val leaveAction: () -> Unit,
        private val stopAction: () -> Unit,
        private val continueSync: () -> Unit
) {


    private val maxErrorCount = 3

    private var errorCount = 0

    /**
     * Built on first access, which also subscribes to progress events once; that subscription
     * follows the activity's lifecycle, not the dialog's.
     */
    private val loadingDialog: NewDialog by lazy {
        noticeDialog(activity) {
            setDialogTitle("提示")
            setContent("正在恢复本节课画板历史内容，请等待...")
            button("退出课堂", true) {
                stopAction()
                leaveAction()
            }

            // Shows the sync progress as a percentage while the board history is restored
            RxBus.add(FudaoSyncBoardEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                         // Progress is offsetX over offsetY, so 3 of 8 gives 37.5, rounded to 38%.
                         setContent("正在恢复本节课画板的历史内容，请等待...(${(it.offsetX.toFloat() / it.offsetY * 100).roundToInt()}%)")
                    }
                    .bindToLife(activity)

            setCancelable(false)
        }
    }

    private val errorDialog: NewDialog by lazy {
        confirmDialog(activity) {
            setDialogTitle("提示")
            setContent("画板历史内容同步失败，请重新同步画板数据")
            positiveButton("继续同步", true) {
                loadingDialog.dismiss()
                continueSync()
            }

            negativeButton("退出课堂", true) {
               loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    private val multiErrorDialog: NewDialog by lazy {
        noticeDialog(activity) {
            setDialogTitle("提示")
            setContent("画板历史数据多次同步失败，无法上课，建议您及时联系跟进老师，对本节课结算做合适处理。")
            button("退出课堂", true) {
                 loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    fun beginSync() {
        // Starting a sync while a failure dialog is still open resets the count, so this attempt
        // counts as the first.
        if (multiErrorDialog.dialog().isShowing) {
            errorCount = 0
            multiErrorDialog.dismiss()
        }

        if (errorDialog.dialog().isShowing) {
            errorCount = 0
            errorDialog.dismiss()
        }

        // Each attempt raises the count that showSyncError compares with maxErrorCount.
        errorCount++
        loadingDialog.show()
    }

    fun showSyncError() {
        loadingDialog.dismiss()
        // With a limit of 3, failures after attempts one to three offer a retry; the fourth
        // attempt's failure makes errorCount 4 and shows the final notice.
        if (errorCount > maxErrorCount) {
            multiErrorDialog.show()
        } else {
            errorDialog.show()
        }
    }

    fun finishSync() {
        // Success clears the count, so later failures start a new series.
        errorCount = 0
        loadingDialog.dismiss()
    }

    private fun showStopSyncDialog() {
        confirmDialog(activity) {
            setDialogTitle("提示")
            setContent("选择无需恢复，会直接进入课堂，看不到画板上的历史内容，确认无需恢复吗？")
            positiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
            }
            negativeButton("取消", true) {

            }
            setCancelable(false)
        }.show()
    }

    private fun showLeaveClassroomDialog() {
        confirmDialog(activity) {
            setDialogTitle("提示")
            setContent("退出课堂，将会返回到课表页面，是否确认退出课堂？")
            positiveButton("确认", true) {
                // The loading dialog closes before sync stops and the classroom is left.
                loadingDialog.dismiss()
                stopAction()
                leaveAction()
            }
            negativeButton("取消", true) {

            }
            setCancelable(false)
        }.show()
    }
}
