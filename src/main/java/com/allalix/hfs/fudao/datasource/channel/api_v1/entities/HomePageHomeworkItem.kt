/*
 * Describes one homework entry; subject has no default, so every constructor call must supply it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class HomePageHomeworkItem(
        val type: Int? = null,// 作业类型
        val id: String = "",
        val name: String = "",
        val questionCount: Int = 0,
        val deadlineTime: Long = 0,
        val subject: Int
) {
}
