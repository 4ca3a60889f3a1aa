/*
 * Models a course package as a top-level, expandable list row whose sub-items are typed as
 * Project, and it can be passed as Parcelable or Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class TeachingPackage(
    val description: String = "",
    val id: String = "",
    val progress: Int? = null,//课程包进度
    val totalPeriod: Int = 0,
    val project: List<Project> = emptyList(),
    val lessons: List<String> = emptyList(),
    val unitName: String = ""
) : AbstractExpandableItem<Project>(), Serializable, Parcelable, MultiItemEntity {
    @IgnoredOnParcel
    var subject: Int = 1

    /**
     * Level 0 makes the package the outermost group in the expandable list.
     */
    override fun getLevel() = 0

    @IgnoredOnParcel
    var curPosition: String = ""
    override fun getItemType(): Int = 0
}
