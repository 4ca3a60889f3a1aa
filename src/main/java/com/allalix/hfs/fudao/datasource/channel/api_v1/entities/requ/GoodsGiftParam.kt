package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Both default to 0; ExchangeGoodsRelInfo may instead hold null for no gift.
 */
data class GoodsGiftParam(
    val level: Int = 0,//赠送规则id 免费时长规则id
    val period: Int = 0//赠送时长 免费时长天数
):Serializable
