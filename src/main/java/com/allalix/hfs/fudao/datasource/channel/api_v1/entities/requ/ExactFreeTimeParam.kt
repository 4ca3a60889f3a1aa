/*
 * Carries three Long values, each defaulting to zero, as one serializable request parameter.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class ExactFreeTimeParam(
    val startOfDay: Long = 0,
    val startOffsetMilliseconds: Long = 0,
    val endOffsetMilliseconds: Long = 0,
) : Serializable
