package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * result defaults to 4, and stuScore can be set after construction.
 */
data class SelfValuation(
    val id: String = "",
    val result: Int = 4,
    var stuScore: Int? = null
    ): Serializable
