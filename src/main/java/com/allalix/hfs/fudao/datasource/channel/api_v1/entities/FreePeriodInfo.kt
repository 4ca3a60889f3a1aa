/*
 * A serializable pair of timestamps bounding a period, both defaulting to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class FreePeriodInfo(
        val effectiveTime: Long = 0L,
        val expireTime: Long = 0L
) : Serializable
