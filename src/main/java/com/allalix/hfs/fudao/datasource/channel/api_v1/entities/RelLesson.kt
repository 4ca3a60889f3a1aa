/*
 * Serializable lesson record where every field has a default, with type defaulting to 2.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class RelLesson(
        val id: String = "",
        val name: String = "",
        val teacherFamilyName: String = "",
        val startTime: Long = 0,
        val type: Int = 2
) : Serializable
