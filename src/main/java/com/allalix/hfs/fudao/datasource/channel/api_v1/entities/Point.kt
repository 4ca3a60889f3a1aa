/*
 * Serializable tree node for a point, where child nests further points; the four body properties
 * are outside equals, hashCode, toString and copy.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class Point(
    val id: Long = 0,
    val name: String = "", val isReview: Boolean = false,
    val level: String = "", val period: Int = 0, val child: List<Point> = emptyList()
) : Serializable {
    var totalCompletePeriod: Int = 0//当前已完成节数
    var totalPeriod: Int = 0// 当前总共节数
    var progress = ""// 当前进展
    var examComment = ""
}
