package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

/**
 * The 6040 package upgrade's payment: the wallet, the device type, the client's ip, the price in fen and the number
 * of packages bought.
 */
data class Upgraded6040PayParams(
        val payThrough: Int,
        val deviceType: DeviceType,
        val ip: String,
        val goodsMoney: Int,
        val count: Int
) : Serializable
