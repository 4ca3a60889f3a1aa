/*
 * Serializable knowledge-point record whose field defaults let it be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HfsKbKnowledgePoint(
    val id: Long = 0L,
    val name: String = "",
    val contents: List<ContentExt> = listOf()
): Serializable {
}
