/*
 * Course chapter that also acts as an item in a multi-type expandable list, with Section items as
 * its children.
 */
package com.allalix.yxrequest.career.famous.entity

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class Chapter(
        val section_num: Int = 0,
        val chapter_id: Int = 0,
        val chapter_name: String = "",
        val sort: Int = 0,
        val status: Int = 0,
        var sections: List<Section> = emptyList()
) : AbstractExpandableItem<Section>(), Serializable, MultiItemEntity {
    /**
     * Returns 0 for every chapter, so each chapter shares one view type.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Level 0 puts chapters at the top of the expandable tree.
     */
    override fun getLevel(): Int {
        return 0
    }

}
