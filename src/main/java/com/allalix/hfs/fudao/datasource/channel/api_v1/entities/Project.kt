/*
 * Preview or review project data, both Parcelable and Serializable, shown as a multi-item list
 * entry.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * 预习，复习
 */
@Parcelize
data class Project(
    val classCount: Int = 0,
    val lessons: List<String> = emptyList(),
    val name: String = "",
    val progress: Int? = null,
    val type: Int? = null,
    val period: Int = 0,
    val videoInfo: List<VideoInfo> = emptyList()

): Serializable, Parcelable ,
    MultiItemEntity{
    /**
     * Every Project reports item type 1 to the multi-item adapter.
     */
    override fun getItemType(): Int = 1
    /**
     * These body properties are ignored by data-class equals and copy and by Parcelize's parcel.
     */
    var isTop = false
    var isBottom = false
    var subject: Int = 1
}
