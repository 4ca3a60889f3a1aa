/*
 * Serializable value holding a key, a day-of-week number, and start and end offsets in
 * milliseconds.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PatchFreeTime(val key: String = "",
                    val dayOfWeek: Int= 0,
                    val startOffsetMilliseconds: Long = 0,
                    val endOffsetMilliseconds: Long = 0) : Serializable
