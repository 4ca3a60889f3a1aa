/*
 * Serializable value for one student type's category icons over startTime to endTime; defaults
 * give NEW_USER.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class AppIcons(
        val type: Int = AppStudentTypeDef.NEW_USER,
        val startTime: Long = 0L,
        val endTime: Long = 0L,
        val putOnShelves: String = "",
        val categoryIcons: List<PicItem> = listOf()
) : Serializable
