/*
 * Binds a list of weak knowledge points, each showing a subject initial, its title, a star rating
 * and, when it has related lessons, a row that expands a nested list of those lessons. Rows are
 * recycled, so each bind resets the row to the collapsed state and stores the current item in the
 * nested list's tag. The nested adapter is built on the first expand and reused afterwards. It is
 * refilled with the current item's lessons each time the row opens.
 */
package com.allalix.fudao.raisebook

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.AfdRatingBar
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RelLesson
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint

import java.text.SimpleDateFormat

class RaiseKnowledgeAdapter : BaseQuickAdapter<WeakKnowledgePoint, BaseViewHolder>(R.layout.item_rate_knowledge) {
    override fun convert(helper: BaseViewHolder, item: WeakKnowledgePoint) {
        // Uses the first character of the subject, or a fixed fallback character when the subject
        // is empty. The relation group's visibility follows whether the point has any related
        // lessons, and the star count is converted to a float for the rating bar.
        helper.setText(R.id.subjectTv, item.subject.firstOrNull()?.toString() ?: "语")
                .setText(R.id.knowledgeTitleTv, item.name)
                .setGone(R.id.relationGroup, item.relLessons.isNotEmpty())
                .setText(R.id.relationLessonTv, "有${item.relLessons.size}节关联课程")
                .getView<AfdRatingBar>(R.id.knowledgeRatingBar).star = item.star.toFloat()
        if (item.relLessons.isNotEmpty()) {
            val lessonRv = helper.getView<RecyclerView>(R.id.lessonRv)
            val relationLayout = helper.getView<View>(R.id.relationLayout)
            val expendIv = helper.getView<ImageView>(R.id.expendIv)
            // A recycled row may still be expanded from a previous item, so both the flag and the
            // views are forced back to collapsed on every bind.
            item.showLessons = false
            expendIv.setImageResource(R.drawable.review_icon_jt_down)
            lessonRv.visibility = View.GONE
            // The nested adapter and its click listener outlive a single bind, and the listener
            // captures the first bound item. It reads this tag so the toast names the point
            // currently shown in the row.
            lessonRv.tag = item
            // Toggles the list of related lessons; the inner adapter is created lazily on first expand
            relationLayout.setOnClick {
                item.showLessons = !item.showLessons
                if (item.showLessons) {
                    expendIv.setImageResource(R.drawable.review_icon_jt_up)
                    lessonRv.visibility = View.VISIBLE
                    // Building only once also keeps the divider decoration from being added again
                    // on every expand.
                    if (lessonRv.adapter == null) {
                        lessonRv.adapter = RelationLessonAdapter().apply {
                            // Any lesson click is handled the same way: it logs an event, shows a
                            // toast naming the knowledge point and opens the main route with
                            // review set to true. It does not use the clicked lesson itself.
                            setOnItemClickListener { adapter, view, i ->
                                BossLogCollector.log("tfmj_tfmjlb_ckglkc_click")
                                Toast.makeText(this@RaiseKnowledgeAdapter.mContext,
                                        "快去找找${((lessonRv.tag as? WeakKnowledgePoint) ?: item).name}课程复习吧～", Toast.LENGTH_SHORT).show()
                                ARouter.getInstance()
                                        .build("/fd_main/mainActivity")
                                        .withBoolean("review", true)
                                        .navigation(this@RaiseKnowledgeAdapter.mContext)
                            }
                        }
                        lessonRv.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL).apply {
                            ContextCompat.getDrawable(mContext, R.drawable.recyclerview_divider_5)?.let { setDrawable(it) }
                        })
                    }
                    (lessonRv.adapter as RelationLessonAdapter).setNewData(item.relLessons)
                } else {
                    expendIv.setImageResource(R.drawable.review_icon_jt_down)
                    lessonRv.visibility = View.GONE
                }
            }
        }
    }

    class RelationLessonAdapter : BaseQuickAdapter<RelLesson, BaseViewHolder>(R.layout.item_relation_lesson) {

        /**
         * One formatter per adapter instance. It renders each lesson's start time to the minute on
         * a 24-hour clock.
         */
        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

        override fun convert(helper: BaseViewHolder, item: RelLesson) {
            helper.setText(R.id.lessonNameTv, item.name)
                    .setText(R.id.lessonTimeTv, dateFormat.format(item.startTime))
        }
    }
}
