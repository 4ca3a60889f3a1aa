/*
 * Serializable request data pairing an effective-to-expire time range with weekly free periods.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PatchFreeTimeParam(val effectiveTime: Long, val expireTime: Long, val freePeriods: List<PeriodTimeParam>):Serializable
