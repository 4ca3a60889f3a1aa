/*
 * Serializable holder of six strings, each defaulting to empty, so no-argument construction works.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class KSConfigData(
        val ak: String = "",
        val policy: String = "",
        val signature: String = "",
        val bucket: String = "",
        val host: String = "",
        val keyPrefix: String = ""
) : Serializable
