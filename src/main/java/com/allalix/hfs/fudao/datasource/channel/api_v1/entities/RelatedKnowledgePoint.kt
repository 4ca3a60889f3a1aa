package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 相关知识点
 */
data class RelatedKnowledgePoint(
    val id: Int,
    val name: String
) : Serializable
