/*
 * Second-level serializable row under StandardStudyLv0 that expands into StandardStudyLv2
 * children; its type and level are both 1, and it carries a class count.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class StandardStudyLv1(val title: String, val classCount: Int, val index: String, val tag: String) :
    AbstractExpandableItem<StandardStudyLv2>(), Serializable, MultiItemEntity {
    override fun getItemType(): Int = 1

    override fun getLevel(): Int = 1
}
