/*
 * Wraps one serializable integer length, which is zero when not supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TimeTableLength(
        val length: Int = 0
) : Serializable
