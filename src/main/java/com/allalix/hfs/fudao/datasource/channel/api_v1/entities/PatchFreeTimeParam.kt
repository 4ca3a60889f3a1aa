/*
 * Serializable value pairing an effective-to-expire time range with a list of PeriodTimeParam
 * slots.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PatchFreeTimeParam(
        val effectiveTime: Long,
        val expireTime: Long,
        val freePeriods: List<PeriodTimeParam>
) : Serializable
