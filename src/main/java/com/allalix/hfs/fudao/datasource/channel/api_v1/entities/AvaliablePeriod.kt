/*
 * Serializable value holding a period type, class_length and count, defaulting to empty and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class AvaliablePeriod(
        val type: String = "",
        val class_length: Int = 0,
        val count: Int = 0
) : Serializable
