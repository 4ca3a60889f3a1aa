/*
 * Models a parent row in a two-level expandable list, holding StudyPlanOrderRecordLv1 children
 * through AbstractExpandableItem; item type 0 and level 0 mark it as top-level.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class StudyPlanOrderRecordLv0(val title: String,
                                   val totalPeriod: Int,
                                   val time: Long = 0,
                                   val hasNextLevel: Boolean,
                                   val tag: String) : AbstractExpandableItem<StudyPlanOrderRecordLv1>(), Serializable, MultiItemEntity {

    /**
     * Differs from the child's type 1, letting a multi-type adapter tell the two kinds of row
     * apart.
     */
    override fun getItemType(): Int {
        return 0
    }

    override fun getLevel(): Int {
        return 0
    }


}
