/*
 * Serializable config of six strings, all defaulting to empty, so KSConfigData() needs no
 * arguments.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class KSConfigData (
    val ak: String = "",
    val policy: String = "",
    //签名
    val signature: String = "",
    val bucket: String = "",
    val host: String = "",
    val keyPrefix: String = ""
): Serializable
