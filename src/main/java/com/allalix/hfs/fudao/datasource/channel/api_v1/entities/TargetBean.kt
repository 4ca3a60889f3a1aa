/*
 * Serializable record of a named item's current, after and target scores, each defaulting to zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TargetBean(
        val afterScore: Float = 0f,
        val curScore: Float = 0f,
        val name: String = "",
        val targetScore: Float = 0f
        ) : Serializable
