/*
 * Binds the load-more row at the end of a section of the package detail list and decides where a
 * tap leads. The row's payload is a nested PackageDetailMultipleEntity: its type names the
 * section, and its own payload carries that section's data. In portrait a tap starts a full-screen
 * activity; otherwise it builds a fragment and posts it on RxBus with a tag for a listener to
 * show. Feedback data travels in the intent extras or fragment arguments, while plan data is
 * copied into LessonPlanListDataHelper before either screen is opened.
 */
package com.allalix.fudao.lessonplan.detail.provider

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.gson.reflect.TypeToken
import com.allalix.fudao.common.event.PackageFeedbackListFragmentEvent
import com.allalix.fudao.common.event.PackagePlanListFragmentEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.DeepCopyUtils
import com.allalix.fudao.lessonplan.feedback.LessonFeedbackActivity
import com.allalix.fudao.lessonplan.feedback.LessonFeedbackListFragment
import com.allalix.fudao.lessonplan.planlist.LessonPlanListActivity
import com.allalix.fudao.lessonplan.planlist.LessonPlanListDataHelper
import com.allalix.fudao.lessonplan.planlist.LessonPlanListFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetailFeedback
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanLoadMoreContainer
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 加载更多
 */
class LoadMoreItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_package_load_more
    }

    override fun viewType(): Int {
        return PackageDetailItemType.LOAD_MORE.type
    }

    /**
     * Nothing is bound unless the payload is a nested entity. The click action is chosen on each
     * bind from the nested type, and only feedback and curriculum planning have real targets.
     */
    override fun convert(helper: BaseViewHolder, data: PackageDetailMultipleEntity, position: Int) {
        (data.typeEntity as? PackageDetailMultipleEntity)?.let { entity ->
            val loadMoreTv = helper.getView<TextView>(R.id.loadMoreTv)
            when (entity.type) {
                PackageDetailItemType.LESSON_FEEDBACK -> loadMoreTv.setOnClick {
                    // The cast runs at tap time, so the list handed on is whatever the entity
                    // holds then; a payload that is not a list gives null.
                    val feedbackList = entity.typeEntity as? List<PackagePlanDetailFeedback>
                    if (mContext.isPortrait()) {
                        // The list goes in as an intent extra under LESSON_FEEDBACK_INFOS, and
                        // LessonFeedbackActivity copies it into its fragment's arguments.
                        AnkoInternals.internalStartActivity(mContext, LessonFeedbackActivity::class.java,
                                arrayOf(LessonFeedbackActivity.LESSON_FEEDBACK_INFOS to feedbackList))
                    } else {
                        val fragment = LessonFeedbackListFragment().apply {
                            arguments = Bundle().apply {
                                putParcelableArrayList(LessonFeedbackListFragment.LESSON_FEEDBACK_INFO,
                                        feedbackList as ArrayList<PackagePlanDetailFeedback>?)
                            }
                        }
                        // The tag string matches the one LessonFeedbackActivity uses when it adds
                        // the same fragment.
                        RxBus.post(PackageFeedbackListFragmentEvent(fragment, "LessonFeedbackListFragment"))
                    }
                }
                PackageDetailItemType.CURRICULUM_PLANNING -> loadMoreTv.setOnClick {
                    val planLoadMoreContainer = entity.typeEntity as? PackagePlanLoadMoreContainer
                    // 通过 Gson 深拷贝后暂存到共享的数据助手中
                    LessonPlanListDataHelper.container =
                            DeepCopyUtils.gson
                                    .run {
                                        // A null container serializes to JSON null and parses back
                                        // to null, so in that case the helper's container is set
                                        // to null.
                                        fromJson<PackagePlanLoadMoreContainer>(toJson(planLoadMoreContainer),
                                                object : TypeToken<PackagePlanLoadMoreContainer>() {}.type)

                                    }
                    // Neither branch passes the container itself: the activity gets no extras and
                    // the fragment no arguments, so the helper is the only hand-off.
                    if (mContext.isPortrait()) {
                        AnkoInternals.internalStartActivity(mContext, LessonPlanListActivity::class.java,
                                emptyArray<Pair<String, Any?>>())
                    } else {
                        RxBus.post(PackagePlanListFragmentEvent(LessonPlanListFragment(), "LessonPlanListFragment"))
                    }
                }
                else -> loadMoreTv.setOnClick {
                    Toast.makeText(mContext, "未知类型", Toast.LENGTH_SHORT).apply {
                        show()
                    }
                }
            }
        }
    }
}
