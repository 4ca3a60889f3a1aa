/*
 * Serializable red-dot state: three flags, each paired by name with an id string, all defaulting
 * to false or empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CapsuleRedDot(
        val isBefore: Boolean = false,
        val isAfter: Boolean = false,
        val isPractice: Boolean = false,
        val beforeEvaluationId: String = "",
        val afterEvaluationId: String = "",
        val practiceId: String = ""
        ): Serializable
