/*
 * Serializable holder of a teacher list and three integer values.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * With no arguments it gives an empty teacher list and zero for remainValue, freezeValue and
 * level.
 */
data class ExclusivePeriod(val teachers: List<Teacher> = emptyList(),
                           val remainValue: Int = 0,
                           val freezeValue: Int = 0,
                           val level: Int = 0) : Serializable
