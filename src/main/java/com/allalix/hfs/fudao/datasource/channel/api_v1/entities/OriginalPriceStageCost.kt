package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 非原价配课的单学科定价
 * @param fdStage 学科类型, 定义见 StageDefine
 * @param cost 购买单价
 */
data class OriginalPriceStageCost(
        val fdStage: Int = 11,
        val cost: Int
) : Serializable
