/*
 * Shows the package detail list as mixed rows, with each row's kind taken from its entity's type.
 * getViewType turns that type into its number, and the library uses the number to pick the
 * provider registered for it in registerItemProvider. The init block must call finishInitialize,
 * so the providers are registered before any row is bound.
 */
package com.allalix.fudao.lessonplan.detail.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.allalix.fudao.lessonplan.detail.provider.AnalysisItemProvider
import com.allalix.fudao.lessonplan.detail.provider.CoachingGoalItemProvider
import com.allalix.fudao.lessonplan.detail.provider.CurriculumPlanItemProvider
import com.allalix.fudao.lessonplan.detail.provider.FeedbackEmptyItemProvider
import com.allalix.fudao.lessonplan.detail.provider.FeedbackItemProvider
import com.allalix.fudao.lessonplan.detail.provider.LessonDetailEmptyItemProvider
import com.allalix.fudao.lessonplan.detail.provider.LessonDetailItemProvider
import com.allalix.fudao.lessonplan.detail.provider.LessonDetailTitleItemProvider
import com.allalix.fudao.lessonplan.detail.provider.LoadMoreItemProvider
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity

class PackageDetailListAdapter(data: MutableList<PackageDetailMultipleEntity>) : MultipleItemRvAdapter<PackageDetailMultipleEntity, BaseViewHolder>(data) {

    /**
     * finishInitialize sets up mProviderDelegate and then calls registerItemProvider; if it is
     * skipped, no provider exists and no row can be drawn.
     */
    init {
        finishInitialize()
    }

    override fun getViewType(entity: PackageDetailMultipleEntity): Int {

        // With no else branch, this when must cover every PackageDetailItemType value, so adding a
        // new kind will not build until it gets a branch here.
        return when (entity.type) {
            PackageDetailItemType.COACHING_GOAL -> PackageDetailItemType.COACHING_GOAL.type
            PackageDetailItemType.CURRICULUM_PLANNING -> PackageDetailItemType.CURRICULUM_PLANNING.type
            PackageDetailItemType.ANALYSIS -> PackageDetailItemType.ANALYSIS.type
            PackageDetailItemType.LESSON_FEEDBACK -> PackageDetailItemType.LESSON_FEEDBACK.type
            PackageDetailItemType.LESSON_FEEDBACK_EMPTY -> PackageDetailItemType.LESSON_FEEDBACK_EMPTY.type
            PackageDetailItemType.LESSON_DETAIL_TITLE -> PackageDetailItemType.LESSON_DETAIL_TITLE.type
            PackageDetailItemType.LESSON_DETAIL -> PackageDetailItemType.LESSON_DETAIL.type
            PackageDetailItemType.LESSON_DETAIL_EMPTY -> PackageDetailItemType.LESSON_DETAIL_EMPTY.type
            PackageDetailItemType.LOAD_MORE -> PackageDetailItemType.LOAD_MORE.type
        }
    }

    /**
     * One provider is registered for each kind listed in getViewType; a new kind needs both a
     * branch there and a provider here.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(CoachingGoalItemProvider())
        mProviderDelegate.registerProvider(CurriculumPlanItemProvider())
        mProviderDelegate.registerProvider(AnalysisItemProvider())
        mProviderDelegate.registerProvider(FeedbackItemProvider())
        mProviderDelegate.registerProvider(FeedbackEmptyItemProvider())
        mProviderDelegate.registerProvider(LessonDetailTitleItemProvider())
        mProviderDelegate.registerProvider(LessonDetailItemProvider())
        mProviderDelegate.registerProvider(LessonDetailEmptyItemProvider())
        mProviderDelegate.registerProvider(LoadMoreItemProvider())
    }
}
