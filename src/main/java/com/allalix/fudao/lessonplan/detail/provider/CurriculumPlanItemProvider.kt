/*
 * Binds the curriculum-plan row: the plan list comes from a LessonPlanContainer, or is empty for
 * any other entity, and is shown in a nested RecyclerView through LessonPlanExpandableItemAdapter.
 * The provider keeps a copy of the last list it bound and skips all view work when the new list
 * equals it.
 */
package com.allalix.fudao.lessonplan.detail.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.adapter.LessonPlanExpandableItemAdapter
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanContainer
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity

class CurriculumPlanItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    /**
     * One copy per provider, shared by every row of this type that it binds.
     */
    private val planList = mutableListOf<MultiItemEntity>()
    override fun convert(
            helper: BaseViewHolder,
            data: PackageDetailMultipleEntity,
            position: Int
    ) {
        val list = (data.typeEntity as? LessonPlanContainer)?.list ?: emptyList()
        // List equality compares the elements in order, so an equal list leaves the view
        // untouched.
        if (planList != list) {
            planList.clear()
            planList.addAll(list)
            helper.getView<RecyclerView>(R.id.planRecycler).apply recyclerView@{
                if (adapter == null) {
                    // The first bind creates the adapter with the list and attaches it; later
                    // changes go through setNewData.
                    adapter = LessonPlanExpandableItemAdapter(list).apply {
                        bindToRecyclerView(this@recyclerView)
                    }
                    // Nested scrolling is off, so the inner list does not scroll apart from the
                    // outer list it sits in.
                    this.isNestedScrollingEnabled = false
                } else {
                    (adapter as LessonPlanExpandableItemAdapter).setNewData(list)
                }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.item_package_curriculum_plan
    }

    override fun viewType(): Int {
        return PackageDetailItemType.CURRICULUM_PLANNING.type
    }
}
