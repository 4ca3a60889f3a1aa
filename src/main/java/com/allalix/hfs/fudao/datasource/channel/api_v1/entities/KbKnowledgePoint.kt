/*
 * Serializable knowledge-point record whose fields all default to zero or empty, so it can be
 * built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KbKnowledgePoint(
    val id: Long = 0,
    val name: String = "",
    val score: Float = 0f,
    val chance: Float = 0f,
    val level: Int = 0,
    val contents: List<ContentExt> = emptyList()

) : Serializable
