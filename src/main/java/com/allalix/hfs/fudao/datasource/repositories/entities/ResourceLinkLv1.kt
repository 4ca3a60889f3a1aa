/*
 * Second-level row of the resource-link list, nested under ResourceLinkLv0 and expanding into
 * LessonPlanLv2 children; like its parent it can be parceled or serialized.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ResourceLinkLv1(val title: String, val index: Int, val tag: String) :
    AbstractExpandableItem<LessonPlanLv2>(), Serializable,
    MultiItemEntity, Parcelable {
    override fun getItemType(): Int = 1

    override fun getLevel(): Int = 1
}
