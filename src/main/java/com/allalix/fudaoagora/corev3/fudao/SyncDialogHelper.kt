/*
 * Drives the dialogs shown while a classroom's drawing-board history is re-synced: callers report
 * sync start, success and failure, and the helper switches between a progress dialog, a retry
 * dialog and a final dialog that only allows leaving. A retry counter shared across these calls
 * decides which failure dialog appears. Dialog buttons call the three passed-in callbacks to stop
 * syncing, leave the classroom or sync again.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.base.YxBaseActivity
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.roundToInt

class SyncDialogHelper(
    private val activity: YxBaseActivity,
    private val leaveAction: () -> Unit,
    private val stopAction: () -> Unit,
    private val continueSync: () -> Unit
) {

    private val maxRetry = 3
    /**
     * Counts sync starts since the last success; a start that finds a failure dialog still showing
     * resets it before counting, so that start counts as 1.
     */
    private var retry = 0

    /**
     * Built on first access, so the progress subscription only begins then.
     */
    private val loadingDialog by lazy {
        createDialog1b(activity) {
            dialogTitle = "提示"
            content = "正在恢复本节课画板历史内容，请等待..."
            // Stops syncing before leaving, so leaving does not happen mid-sync.
            setOkButton("退出课堂", true) {
                stopAction()
                leaveAction()
            }
            // show sync progress as a percentage while the board history loads
            RxBus
                .add(FudaoSyncBoardEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Converting to Float keeps the division from truncating; for example, current
                    // 3 of total 8 gives 37.5, which rounds to 38%.
                    val countPre =
                        (it.current.toFloat() / it.total * 100).roundToInt()
                    content = "正在恢复本节课画板的历史内容，请等待...($countPre%)"
                })
                .bindToLifecycle(activity)
            setCancelable(false)
        }
    }

    private val errorDialog by lazy {
        createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("画板历史内容同步失败，请重新同步画板数据")
            // Closes the progress dialog before asking the caller to sync again.
            setPositiveButton("继续同步", true) {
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
        createDialog1b(activity) {
            dialogTitle = "提示"
            content = "画板历史数据多次同步失败，无法上课，建议您及时联系跟进老师，对本节课结算做合适处理。"
            setOkButton("退出课堂", true) {
                loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    fun onSyncStarted() {
        if (multiErrorDialog.getDialog()
                .isShowing
        ) {
            retry = 0
            multiErrorDialog.dismiss()
        }
        // Dismissing leftover failure dialogs here keeps only the progress dialog visible during
        // the new attempt.
        if (errorDialog.getDialog().isShowing) {
            retry = 0
            errorDialog.dismiss()
        }
        retry++
        loadingDialog.show()
    }

    fun onSyncSucceeded() {
        retry = 0
        loadingDialog.dismiss()
    }

    fun onSyncFailed() {
        loadingDialog.dismiss()
        // once retries exceed the limit, only leaving the classroom is offered
        if (retry > maxRetry) {
            multiErrorDialog.show()
        } else {
            errorDialog.show()
        }
    }

    private fun showLeaveClassroomDialog() {
        createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("退出课堂，将会返回到课表页面，是否确认退出课堂？")
            // Confirming stops syncing and leaves the classroom.
            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
                leaveAction()
            }
            setNegativeButton("取消", true) {

            }
            setCancelable(false)
        }.show()
    }

    private fun showStopSyncDialog() {
        createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("选择无需恢复，会直接进入课堂，看不到画板上的历史内容，确认无需恢复吗？")
            // Confirming stops syncing but stays in the classroom, so the board's history is not
            // shown.
            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
            }
            setNegativeButton("取消", true) {

            }
            setCancelable(false)
        }.show()
    }


}
