package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 知识星 学情接口：对应信息
 */
data class KnowledgeStarBean(
        val id: String = "",
        val name: String = "",// 名称
        val proportion: Float = 0.0f,// 占比
        val masterDegree: Int = 3// 掌握程度
) : Serializable
