/*
 * Serializable pair of teacher id and int value, defaulting to empty and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BoundPeriod(
        val teacherId: String = "",
        val value: Int = 0
) : Serializable
