/*
 * Groups six related serializable string settings, each defaulting to an empty string, so the
 * object can be built with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class KSConfigData(
    val ak: String = "",
    val policy: String = "",
    val signature: String = "",
    val bucket: String = "",
    val host: String = "",
    val keyPrefix: String = ""
) : Serializable
