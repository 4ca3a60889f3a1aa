/*
 * Bundles four required values, none with a default, for an exchange payment request.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

data class ExchangePayParams(
    val payThrough: Int,
    val deviceType: DeviceType,
    val ip: String,
    val exchangeOrderId: String
): Serializable
