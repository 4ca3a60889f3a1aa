/*
 * Builds the scoring dialog for picture number index; it is a function type, so the caller passes
 * in the dialog to be set up. It sets the title, the content view and a cancel action, then
 * installs an OK action. That action reads the selected score from the tool's adapter and records
 * the end time once. It then submits either a local success result or a remote rate request. Only
 * a successful result marks the index completed, runs onRateComplete and closes the dialog.
 */
package com.allalix.fudaoagora.corev4.newui.tool.float_

import android.view.View
import android.widget.EditText
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.view.ClassDialogView
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.RateResult
import io.reactivex.Flowable

class RateDialogConfigurator(
    private val tool: RateTool,
    private val index: Int,
    private val contentView: View,
    private val commentEt: EditText,
    private val onRateComplete: () -> Unit
) : (ClassDialogView) -> Unit {
    override fun invoke(classDialog: ClassDialogView) {
        classDialog.setTitle(String.format("第%d张打分", index))
        classDialog.setContentView(contentView)
        classDialog.setCancelAction(RateDialogCancelAction(classDialog))
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // cancel action or a successful submit.
        classDialog.dialog.setCancelable(false)
        classDialog.setOkAction {
            BossLogCollector.logWithModule(
                "df_skjm_qd_click",
                "df",
                NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString()
            )
            // The score stays -1 when the adapter has no item at selectedPosition or that item's
            // score is null. The check below then stops the submit.
            var score = -1
            tool.adapter.getItem(tool.adapter.selectedPosition)?.score?.let {
                score = it
            }
            EventCollector.trackEvent("course_skjm_skdf_Bqd")
            if (score == -1) {
                ToastUtil.showShortToast(tool.context, "请先打分")
                return@setOkAction
            }
            val rateInfo = tool.getRateInfo(index)
            // An endTime of 0 means no end time has been recorded yet. Only the first OK press
            // marks it, so a retry after a failed submit keeps the first end time.
            if (rateInfo.endTime == 0L) {
                tool.markEndTime(index)
            }
            // Fudao tool users get a local success result instead of a request
            val api = if (tool.userInfo.isTrialUser()) {
                Flowable.just(HfsResult(0, "", Any()))
            } else {
                tool.rateApi.submitRateResult(
                    rateInfo.picId,
                    RateResult(
                        score,
                        commentEt.text.toString(),
                        rateInfo.startTime,
                        rateInfo.endTime
                    )
                )
            }
            // On an error or a failed result, only a toast is shown and the dialog stays open, so
            // the user can press OK again.
            api.fdUiSubscribeBy(
                onError = { ToastUtil.showShortToast(tool.context, it.messageForUser()) },
                onFail = { ToastUtil.showShortToast(tool.context, it.msg) },
                onNext = {
                    ToastUtil.showShortToast(tool.context, "提交成功！")
                    tool.completedIndexes.add(index)
                    onRateComplete()
                    classDialog.dialog.dismiss()
                }
            )
        }
    }
}
