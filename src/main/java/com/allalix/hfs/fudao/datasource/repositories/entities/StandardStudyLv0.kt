/*
 * Top-level serializable row of an expandable multi-type list whose children are StandardStudyLv1;
 * its item type and level are both 0.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class StandardStudyLv0(val title: String, val tag: String) :
    AbstractExpandableItem<StandardStudyLv1>(), Serializable, MultiItemEntity {
    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0
}
