/*
 * Serializable knowledge item whose fields all default to zero or empty, so it can be built with
 * no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KnowledgesBeanX(
        val id: Long = 0,// 知识id
        val name: String = "",// 名称
        val score: Double = 0.0,// 掌握度
        val chance: Double = 0.0// 做题概率(辅助备课)
) : Serializable
