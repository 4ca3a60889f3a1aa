/*
 * Serializable payment request holding the chosen PayThrough channel, device type, client IP
 * string and an ExchangeGoodsRelInfo.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.hfs.fudao.DeviceType
import java.io.Serializable

data class PeriodPackagePayParams(
    val payThrough: PayThrough,
    val deviceType: DeviceType,
    val ip: String,
    val needExchangeGoodsRelInfo: ExchangeGoodsRelInfo
) : Serializable
