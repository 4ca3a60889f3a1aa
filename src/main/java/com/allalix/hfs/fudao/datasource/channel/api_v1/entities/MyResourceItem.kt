package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 *  我的教研 - 教研空间的列表项
 *  @param type 资源类型
 *  @param createTime 创建时间
 *  @param knowledgePointCount 知识点个数
 *  @param isTop 是否置顶
 */

@Parcelize
data class MyResourceItem(
        val id: String = "",
        val type: Int = 0,
        val title: String = "",
        val createTime: Long = 0,
        val knowledgePointCount: Int = 0,
        val url: String = "",
        var isTop: Boolean = false,
        var isFavorite: Boolean = false
) : Serializable, Parcelable
