/*
 * Placeholder row shown when there is no feedback; it provides only a layout and a view type, so
 * the row shows the fixed layout without any data.
 */
package com.allalix.fudao.lessonplan.detail.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity

/**
 * 无反馈时生成的占位page.
 */
class FeedbackEmptyItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    override fun layout(): Int {
        return R.layout.item_lesson_feedback_empty
    }

    override fun viewType(): Int {
        return PackageDetailItemType.LESSON_FEEDBACK_EMPTY.type
    }

    /**
     * Nothing is bound here, because the placeholder layout holds no item data.
     */
    override fun convert(
            helper: BaseViewHolder,
            data: PackageDetailMultipleEntity,
            position: Int
    ) {
    }
}
