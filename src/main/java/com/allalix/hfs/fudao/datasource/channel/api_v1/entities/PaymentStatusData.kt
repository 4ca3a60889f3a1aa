/*
 * Serializable status wrapper. The null default keeps a missing status distinct from zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PaymentStatusData(
        val status: Int? = null
) : Serializable
