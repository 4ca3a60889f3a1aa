/*
 * Third tier of the expandable study plan list, with the same fields as PlanStudyLv1 minus index
 * and PlanStudyLv3 as its child type.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * Generated equals and hashCode cover only these six constructor values, so subitems and expanded
 * state are not compared.
 */
data class PlanStudyLv2(
    val title: String,
    val studyCount: Int,
    val classCount: Int,
    val comment: String,
    val progress: String,
    val tag: String
) : AbstractExpandableItem<PlanStudyLv3>(), Serializable, MultiItemEntity {

    /**
     * Item type 2 follows Lv1's 1 so the adapter can pick a layout per tier.
     */
    override fun getItemType():Int {
        return 2
    }

    /**
     * Level equals the item type, one deeper than PlanStudyLv1.
     */
    override fun getLevel(): Int {
        return 2
    }
}
