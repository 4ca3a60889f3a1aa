/*
 * Serializable pair of start and end times for resolving, both defaulting to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class ImageExplainTime(
        val resolveStartTime: Long = 0,
        val resolveEndTime: Long = 0
) : Serializable
