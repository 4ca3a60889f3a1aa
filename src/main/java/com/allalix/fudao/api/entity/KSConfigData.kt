/*
 * Serializable holder of six string settings, each defaulting to empty, so it can be built without
 * arguments.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class KSConfigData(
    val ak: String = "",
    val policy: String = "",
    val signature: String = "",
    val bucket: String = "",
    val host: String = "",
    val keyPrefix: String = ""
):Serializable
