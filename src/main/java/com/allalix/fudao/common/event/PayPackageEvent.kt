package com.allalix.fudao.common.event

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import java.io.Serializable

/**
 * 支付
 */
data class PayPackageEvent(val info: GoodsInfo):Serializable
