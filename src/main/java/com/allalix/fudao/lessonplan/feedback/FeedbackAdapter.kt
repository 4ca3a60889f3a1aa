/*
 * Binds one feedback card per item: a masked student name, a line with study days and lesson
 * hours, the reason text, and a grid of screenshot images. Tapping a screenshot opens a preview
 * screen at that image's index. Orientation chooses between the phone and pad preview.
 */
package com.allalix.fudao.lessonplan.feedback

import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.PadPreviewActivity
import com.allalix.fudao.lessonplan.PreviewActivity
import com.allalix.fudao.lessonplan.widget.FriendsCircleImageLayout
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetailFeedback
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The fragment is held only so that the preview activities can be started from its host activity
 * through requireActivity. That call throws if the fragment is detached when an image is tapped.
 */
class FeedbackAdapter(private val fragment: Fragment, layout: Int) : BaseQuickAdapter<PackagePlanDetailFeedback, BaseViewHolder>(layout) {
    override fun convert(helper: BaseViewHolder, item: PackagePlanDetailFeedback) {
        // Masks the student name: only the first character is kept and "**" is appended, so every
        // name shows as at most three characters.
        helper.setText(R.id.textName, "${item.studentName.take(1)}**")
                .setText(R.id.textLearnTime, "已在辅导学习${item.studyDays}天，辅导${item.studyPeriods}课时")
                .setText(R.id.textDescribe, item.reason)
        // Both previews get the same extras: the full screenshot list under urls and the tapped
        // position under index.
        helper.getView<FriendsCircleImageLayout>(R.id.layoutImages)
                .setImageUrls(item.screenshots) { position ->
                    if (mContext.isPortrait()) {
                        AnkoInternals.internalStartActivity(fragment.requireActivity(), PreviewActivity::class.java,
                                arrayOf("urls" to item.screenshots, "index" to position))
                    } else {
                        AnkoInternals.internalStartActivity(fragment.requireActivity(), PadPreviewActivity::class.java,
                                arrayOf("urls" to item.screenshots, "index" to position))
                    }
                }
    }
}
