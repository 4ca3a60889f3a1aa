/*
 * Holds a key, a day-of-week number, a start-of-day value and two millisecond offsets, and is
 * Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field has a default, so calling it with no arguments gives an empty key and zeros.
 */
data class ExactFreeTime(val key: String = "", val dayOfWeek: Int = 0, val startOfDay: Long = 0,
        val startOffsetMilliseconds: Long = 0, val endOffsetMilliseconds: Long = 0) : Serializable
