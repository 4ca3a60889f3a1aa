package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 素质包/能力包维度详情
 */
data class LiteracyDimension(
    /**
     * 维度名
     */
    val name: String = "",
    /**
     * 初始能力值
     */
    val initScore: Float = 0f,
    /**
     * 目标能力值
     */
    val goalsScore: Float = 0f,
    /**
     * 当前能力值
     */
    val curScore: Float = 0f,
    /**
     * 同龄能力值
     */
    val avgScore: Float = 0f,
    /**
     * 维度描述
     */
    val desc: String = "") : Serializable
