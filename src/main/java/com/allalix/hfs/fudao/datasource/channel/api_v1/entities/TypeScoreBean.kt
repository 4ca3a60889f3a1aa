/*
 * Pairs a type string with a float score, defaulting to empty and zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TypeScoreBean(
    val type: String = "",
    val score: Float = 0f
) : Serializable
