/*
 * Serializable pair of package level and class count; neither has a default, so both must be
 * supplied.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodCount(
    val packageLevel: Int,
    val classCount: Int
) : Serializable
