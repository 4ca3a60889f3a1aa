/*
 * Sets up a confirmation dialog for sending a question's answer. On confirmation it posts an
 * ImageEvent on RxBus built from the fragment's questionDetail, then closes the fragment and fires
 * its onSendCropBitmap callback. Because the class is a function from DialogView1a to Unit, an
 * instance can be passed wherever a dialog-setup lambda is expected.
 */
package com.allalix.fudao.resource.questiondetail

import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionSourceDef
import com.allalix.yxdnaui.DialogView1a

class AnswerSendDialog(private val fragment: QuestionDetailFragment) : (DialogView1a) -> Unit {
    override fun invoke(it: DialogView1a) {
        // The user must choose ok or cancel. The title and message differ only between HFS and
        // every other source type.
        it.setCancelable(false)
        it.setDialogTitle(if (fragment.questionDetail.type == QuestionSourceDef.HFS) "发送解答" else "提示")
        it.setContent(if (fragment.questionDetail.type == QuestionSourceDef.HFS) "请确认是否将优秀解答发送到课堂" else "请确定是否将题目解析发送给同学")
        it.okButton("确定") {
            when (fragment.questionDetail.type) {
                // KB, and every type other than HFS, post the same event carrying the answer
                // analysis picture URL. That URL must be non-null here, or the !! throws.
                QuestionSourceDef.KB -> RxBus.post(ImageEvent(url = fragment.questionDetail.answerAnalysisPic!!,
                        bitmap = null,
                        fixWidth = true))
                // Sends the excellent-answer set the fragment is showing right now, using the same
                // modulo lookup the fragment uses. For example, xbAnswerIndex 3 with 2 sets picks
                // set 1.
                QuestionSourceDef.HFS -> RxBus.post(ImageEvent(url = "",
                        bitmap = null,
                        fixWidth = true,
                        urls = fragment.questionDetail.hfsQuestion!!.xbAnswers[fragment.xbAnswerIndex % fragment.questionDetail.hfsQuestion!!.xbAnswers.size],
                        isUrl = false,
                        examId = fragment.questionDetail.hfsQuestion!!.examId,
                        paperId = fragment.questionDetail.hfsQuestion!!.paperId))
                else -> RxBus.post(ImageEvent(url = fragment.questionDetail.answerAnalysisPic!!,
                        bitmap = null,
                        fixWidth = true))
            }
            // The fragment is dismissed before the callback fires, the same order cropAndSendImage
            // uses.
            fragment.dismiss()
            fragment.onSendCropBitmap?.invoke()
        }
        it.cancelButton("取消") { }
    }
}
