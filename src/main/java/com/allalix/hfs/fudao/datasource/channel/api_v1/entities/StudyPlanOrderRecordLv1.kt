/*
 * Models a child row under StudyPlanOrderRecordLv0 with a title, period count and tag; item type 1
 * separates it from the type-0 parents.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class StudyPlanOrderRecordLv1(val title: String,
                                   val totalPeriod: Int,
                                   val tag: String) : Serializable, MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }


}
