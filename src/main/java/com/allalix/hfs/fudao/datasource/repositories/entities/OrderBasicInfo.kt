/*
 * Serializable order summary holding a name, its periods, a status, an expiry time and a service
 * duration.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OrderPeriod
import java.io.Serializable

/**
 * Only name is required. serviceMills is the one var, so it can be set after construction.
 */
data class OrderBasicInfo(
        val name: String,
        val periods: List<OrderPeriod> = emptyList(),
        val status: Int = 4,
        val expireTime: Long = 0L,
        var serviceMills: Long = 0
) : Serializable
