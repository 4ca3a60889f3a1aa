/*
 * Serializable resource record; constructor defaults let partially filled data still build one.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ResourceItem(
    val id: String = "",
    val fileType: String = "",
    val type: Int? = null,
    val url: String = "",
    val title: String = "",
    val subject: Int = 0,
    val grade: Int? = null,
    val isFavorite: Boolean = false,
    val isTop: Boolean = false,
    val createTime: Long = 0,
    val knInfos: List<KnInfo> = listOf()
) : Serializable {
    /**
     * Declared in the body, so data-class equals, hashCode, toString and copy ignore it, and a
     * copy starts with it empty.
     */
    var createTimeString: String = ""
}
