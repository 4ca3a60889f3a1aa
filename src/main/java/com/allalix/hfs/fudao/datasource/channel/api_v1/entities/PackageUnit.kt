/*
 * Describes one unit of a package as a Parcelable, Serializable row for the
 * BaseRecyclerViewAdapterHelper expandable multi-item adapter, with projects as its contents.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class PackageUnit(
    val classCount: Int = 0,
    val intro: String = "",
    val id: String = "",
    val projects: List<Project> = emptyList(),
    val unitName: String = ""
) : AbstractExpandableItem<Project>(), Serializable, Parcelable, MultiItemEntity {

    var index:String = ""

    /**
     * Level 0 and item type 0 make every unit a top-level row.
     */
    override fun getLevel(): Int = 0

    override fun getItemType(): Int = 0

}
