/*
 * Second tier of the expandable study plan list, with counts and display strings for one entry and
 * PlanStudyLv2 entries as children.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class PlanStudyLv1(
    val title: String,
    val studyCount: Int,
    val classCount: Int,
    val comment: String,
    val index: String,
    val progress: String,
    val tag: String
) : AbstractExpandableItem<PlanStudyLv2>(), Serializable, MultiItemEntity {

    /**
     * Type 1 lies between Lv0's 0 and Lv2's 2, so the adapter can tell the tiers apart.
     */
    override fun getItemType() = 1

    override fun getLevel() = 1

}
