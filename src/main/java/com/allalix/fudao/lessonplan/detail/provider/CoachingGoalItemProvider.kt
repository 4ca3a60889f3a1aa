/*
 * Binds the coaching-goal row: when the entity is a PlanPackageDetailGoalInfo, the target pager
 * gets a TargetPagerAdapter built from it and the tab layout is linked to that pager, once per
 * view.
 */
package com.allalix.fudao.lessonplan.detail.provider

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.adapter.TargetPagerAdapter
import com.allalix.fudao.lessonplan.widget.LessonTargetViewPager
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanPackageDetailGoalInfo
import com.allalix.yxdnaui.TabLayout

class CoachingGoalItemProvider : BaseItemProvider<PackageDetailMultipleEntity, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, data: PackageDetailMultipleEntity, position: Int) {
        (data.typeEntity as? PlanPackageDetailGoalInfo)?.let { goalInfo ->

            helper.getView<LessonTargetViewPager>(R.id.targetVp).apply {
                // Setup runs only while the pager has no adapter; on a later bind the view returns
                // early and keeps the goal info it was first given.
                if (adapter == null) {
                    adapter = TargetPagerAdapter(goalInfo)
                    // The tabs are linked after the adapter is set, so they are built from its
                    // pages.
                    helper.getView<TabLayout>(R.id.targetTL).setupWithViewPager(this)
                } else {
                    return
                }
                // The posted request runs after the current pass, so the pager measures again with
                // its new pages.
                post { requestLayout() }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.item_package_coaching_plan
    }

    override fun viewType(): Int {
        return PackageDetailItemType.COACHING_GOAL.type
    }
}
