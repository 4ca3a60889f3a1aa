/*
 * Top-level row of an expandable multi-type list that holds ResourceLinkLv1 children and can be
 * written to a Parcel or serialized.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResourceLinkLv0(val title: String, val index: Int, val couldExpand: Boolean, val tag: String) :
    AbstractExpandableItem<ResourceLinkLv1>(), Serializable, MultiItemEntity, Parcelable {
    /**
     * Returns 0 for both item type and level, where ResourceLinkLv1 returns 1, so the two depths
     * stay distinct.
     */
    override fun getItemType(): Int = 0

    override fun getLevel(): Int = 0
}
