/*
 * Serializable request value holding the app version and the device type, which defaults to
 * ANDROIDPHONE.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

data class HiParam(
        val appVersion: String,
        val deviceType: DeviceType = DeviceType.ANDROIDPHONE
) : Serializable
