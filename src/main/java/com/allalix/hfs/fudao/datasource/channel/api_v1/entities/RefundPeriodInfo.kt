/*
 * Serializable level-and-count pair; level defaults to 1, count to 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class RefundPeriodInfo(
        val level: Int = 1,
        val count: Int = 0
) : Serializable
