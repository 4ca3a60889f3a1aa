/*
 * Serializable record with current, after and target float levels, question indices and tags;
 * every field defaults to zero or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KnowledgeBean(
    val afterLevel: Float = 0f,
    val curLevel: Float = 0f,
    val id: Int = 0,
    val important: Int = 0,
    val name: String = "",
    val questionIndex: List<Int> = listOf(),
    val tags: List<String> = listOf(),
    val targetLevel: Float = 0f
) : Serializable
