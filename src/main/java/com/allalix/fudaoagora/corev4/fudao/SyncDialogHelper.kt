/*
 * Runs the blocking dialogs shown while a lesson's whiteboard history is restored. Callers report
 * when a sync starts, succeeds or fails. A start shows the loading dialog and bumps an attempt
 * counter, and a success clears that counter. A failure replaces the loading dialog with a
 * retry-or-leave dialog, or with a leave-only dialog once the counter passes its limit. The three
 * dialogs are built lazily, reused, and none can be cancelled.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.base.YxBaseActivity
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

class SyncDialogHelper(
    private val activity: YxBaseActivity,
    private val leaveAction: () -> Unit,
    private val stopAction: () -> Unit,
    private val continueSync: () -> Unit
) {
    /**
     * Counts started attempts rather than failures; it is cleared on success or when a restart
     * finds a failure dialog still open.
     */
    private var failureCount = 0
    private val maxFailures = 3
    private val loadingDialog by lazy {
        //正在恢复本节课画板历史内容，请等待...
        createDialog1b(activity) {
            dialogTitle = "提示"
            content = "正在恢复本节课画板历史内容，请等待..."
            setOkButton("退出课堂", true) {
                stopAction()
                leaveAction()
            }
            // progress events update the loading text with a percentage
            RxBus.add(FudaoSyncBoardEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // For example, current 3 of total 8 gives 37.5, shown as 38%.
                    content =
                        "正在恢复本节课画板的历史内容，请等待...(${((it.current.toFloat() / it.total) * 100).roundToInt()}%)"
                }
                .bindToLifecycle(activity)
            setCancelable(false)
        }
    }

    private val errorDialog by lazy {
        activity.createDialog1a {
            setDialogTitle("提示")
            setContent("画板历史内容同步失败，请重新同步画板数据")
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

    fun onSyncSuccess(){
        failureCount = 0
        loadingDialog.dismiss()
    }

    fun onSyncFailed(){
        loadingDialog.dismiss()
        // Strictly greater, so with a limit of 3 the leave-only dialog appears only when the
        // counter is 4 or more.
        if (failureCount > maxFailures) {
            multiErrorDialog.show()
        } else {
            errorDialog.show()
        }
    }

    fun onSyncStarted() {
        // A restart while a failure dialog is still open resets the counter, so the increment
        // below brings it back to 1.
        if (multiErrorDialog.getDialog().isShowing) {
            failureCount = 0
            multiErrorDialog.dismiss()
        }

        if (errorDialog.getDialog().isShowing) {
            failureCount = 0
            errorDialog.dismiss()
        }
        failureCount += 1
        loadingDialog.show()
    }

    private fun showLeaveClassroomDialog() {
        activity.createDialog1a {
            setDialogTitle("提示")
            setContent("退出课堂，将会返回到课表页面，是否确认退出课堂？")
            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
                leaveAction()
            }
            setNegativeButton("取消", true) { }
            setCancelable(false)
        }.show()
    }

    private fun showStopSyncDialog() {
        activity.createDialog1a {
            setDialogTitle("提示")
            setContent("选择无需恢复，会直接进入课堂，看不到画板上的历史内容，确认无需恢复吗？")
            // Stops the sync without leaving, so the class continues with no whiteboard history.
            setPositiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
            }
            setNegativeButton("取消", true) { }
            setCancelable(false)
        }.show()
    }
}
