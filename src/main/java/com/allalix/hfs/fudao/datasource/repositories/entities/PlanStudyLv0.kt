/*
 * Top node of a three-tier expandable study plan list, holding PlanStudyLv1 children through the
 * adapter library's expandable-item base class.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class PlanStudyLv0(
    val title: String,
    val tag: String
) : AbstractExpandableItem<PlanStudyLv1>(), Serializable, MultiItemEntity {
    /**
     * Type 0 picks this tier's layout; Lv1 and Lv2 return 1 and 2.
     */
    override fun getItemType() = 0

    override fun getLevel() = 0
}
