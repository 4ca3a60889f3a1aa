/*
 * Drives the dialogs shown while a class's board history is restored: showLoading opens a progress
 * dialog that cannot be cancelled, showError replaces it with a retry or a give-up dialog, and
 * finishSync closes it. Each dialog is built lazily on first access. The attempt counter
 * errorCount, shared by all three methods, decides which failure dialog appears. Button handlers
 * call the leave, stop and continue lambdas passed to the constructor.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.tools.afterDisposed
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.createDialog1b
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.roundToInt

class SyncDialogHelper(private val activity: YxBaseActivity,
                       private val leaveAction: () -> Unit,
                       private val stopAction: () -> Unit,
                       private val continueSync: () -> Unit) {

    /**
     * Counts showLoading calls since the last finishSync or since a failure dialog was found still
     * open; four such calls make showError pick multiErrorDialog, because 4 > maxErrorCount.
     */
    private var errorCount: Int = 0
    // once more sync attempts than this have been made, the multi-error dialog replaces the retry dialog
    private val maxErrorCount = 3

    private val loadingDialog: NewDialog by lazy {
        createDialog1b(activity){
            setDialogTitle("提示")
            setContent("正在恢复本节课画板历史内容，请等待...")
            positiveButton("退出课堂", true) {
                stopAction()
                leaveAction()
            }
            // The progress subscription is made once, when loadingDialog is first built, and
            // updates are observed on the main thread because they change dialog text.
            RxBus.add(FudaoSyncBoardEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // The percentage is boardWidth divided by boardHeight, times 100, rounded;
                        // for example, 3 and 4 give 75%.
                        setContent("正在恢复本节课画板的历史内容，请等待...(${ (it.boardWidth / it.boardHeight.toFloat() * 100).roundToInt()}%)")
                    })
                    .afterDisposed(activity)
            setCancelable(false)
        }
    }

    private val errorDialog: NewDialog by lazy {
        createDialog1a(activity){
            setDialogTitle("提示")
            setContent("画板历史内容同步失败，请重新同步画板数据")
            positiveButton("继续同步", true) {
                loadingDialog.dismiss()
                continueSync()
            }
            negativeButton("退出课堂", true){
                loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    private val multiErrorDialog: NewDialog by lazy {
        createDialog1b(activity){
            setDialogTitle("提示")
            setContent("画板历史数据多次同步失败，无法上课，建议您及时联系跟进老师，对本节课结算做合适处理。")
            positiveButton("退出课堂", true) {
                loadingDialog.dismiss()
                leaveAction()
            }
            setCancelable(false)
        }
    }

    fun showLoading(){
        // Reading isShowing here builds each failure dialog on the first call; an open one means a
        // retry is starting, so the count restarts at 0 and the increment below makes it 1.
        if (multiErrorDialog.dialog.isShowing) {
            errorCount = 0
            multiErrorDialog.dismiss()
        }
        if (errorDialog.dialog.isShowing) {
            errorCount = 0
            errorDialog.dismiss()
        }
        errorCount += 1
        loadingDialog.show()
    }

    fun showError(){
        loadingDialog.dismiss()
        // This is compared after showLoading has incremented the count, so the give-up dialog
        // appears from the fourth attempt on.
        if (errorCount > maxErrorCount) {
            multiErrorDialog.show()
        } else {
            errorDialog.show()
        }
    }

    fun finishSync() {
        // Success clears the counter, so later failures start again from the retry dialog.
        errorCount = 0
        loadingDialog.dismiss()
    }

    private fun showStopSyncDialog() {
        // A fresh dialog is built on each call; confirming dismisses progress and stops the sync
        // without history, while cancel only closes it.
        createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("选择无需恢复，会直接进入课堂，看不到画板上的历史内容，确认无需恢复吗？")
            positiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
            }
            negativeButton("取消", true){}

            setCancelable(false)
        }.show()

    }

    private fun showLeaveClassroomDialog() {
        createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("退出课堂，将会返回到课表页面，是否确认退出课堂？")
            // Confirming dismisses progress and then stops the sync before leaving, in that order.
            positiveButton("确认", true) {
                loadingDialog.dismiss()
                stopAction()
                leaveAction()
            }
            negativeButton("取消", true){}

            setCancelable(false)
        }.show()
    }
}
