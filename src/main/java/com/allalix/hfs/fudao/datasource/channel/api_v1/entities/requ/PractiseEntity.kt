package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * @param timeTableId 记录id
 * @param type 记录类型
 */
data class PractiseEntity(
        val timeTableId: String,
        val type: String,
        val knowledgeContent: Int = 1
) : Serializable
