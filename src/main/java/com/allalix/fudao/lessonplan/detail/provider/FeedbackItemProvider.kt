/*
 * Binds a student-feedback row from a PackagePlanDetailFeedback: the masked name, the study days
 * and periods, the reason text and a grid of screenshots. Tapping a screenshot opens a full
 * preview, choosing the activity by screen orientation and passing every screenshot URL with the
 * index that was tapped. Rows whose entity is another type are left as they are.
 */
package com.allalix.fudao.lessonplan.detail.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.PadPreviewActivity
import com.allalix.fudao.lessonplan.PreviewActivity
import com.allalix.fudao.lessonplan.widget.FriendsCircleImageLayout
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetailFeedback
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import org.jetbrains.anko.startActivity

class FeedbackItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {

    /**
     * Only the first character of the name is kept, so "Abc" shows as "A**". An empty name shows
     * as "**".
     */
    override fun convert(helper: BaseViewHolder, data: PackageDetailMultipleEntity, position: Int) {
        (data.typeEntity as? PackagePlanDetailFeedback)?.let { feedback ->
            helper.setText(R.id.textName, "${feedback.studentName.take(1)}**")
            // Days and periods are put straight into one sentence, e.g. 30 days and 12 periods.
            helper.setText(R.id.textLearnTime,
                    "已在辅导学习${feedback.studyDays}天，辅导${feedback.studyPeriods}课时")
            helper.setText(R.id.textDescribe, feedback.reason)
            // The image grid is visible only when there is at least one screenshot and is hidden
            // otherwise.
            helper.setGone(R.id.layoutImages, feedback.screenshots.isNotEmpty())

            // The click callback gets the tapped image's index as it.
            helper.getView<FriendsCircleImageLayout>(R.id.layoutImages).setImageUrls(
                    feedback.screenshots) {
                // Portrait screens open PreviewActivity and other orientations open
                // PadPreviewActivity; both receive "urls" and "index" extras.
                if (mContext.isPortrait()) {
                    mContext.startActivity<PreviewActivity>(
                            "urls" to feedback.screenshots, "index" to it)
                } else {
                    mContext.startActivity<PadPreviewActivity>(
                            "urls" to feedback.screenshots, "index" to it)
                }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.item_package_feedback
    }

    override fun viewType(): Int {
        return PackageDetailItemType.LESSON_FEEDBACK.type
    }
}
