package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * description: 知识认知能力进步数据
 */
data class KnowledgeProgressInfo(
        val knName: String,
        val preAcknowledgeScore: Int,
        val currentAcknowledgeScore: Int) : Serializable
