/*
 * Serializable payment request. Callers must supply every field except the two with defaults,
 * including the IP.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

data class PaymentParams(
        val goodsType: Int,
        val goodsNo: Int,
        val copies: Int,
        val payThrough: Int,
        val deviceType: DeviceType,
        val pendingOrderId: String? = null,
        val analysesBillId: String = "",
        val ip: String
) : Serializable
