/*
 * Wraps bought TeachingPackage entries with total and totalPeriod counts, which default to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TeachingPackageBought(
        val alreadyLearn: Int = 0,
        val list: List<TeachingPackage> = emptyList(),
        val total: Int = 0,
        val totalPeriod: Int = 0
) : Serializable
