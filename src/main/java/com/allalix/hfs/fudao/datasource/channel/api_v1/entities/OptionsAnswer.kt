/*
 * Serializable wrapper for the student's answers, an empty list when none are given.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OptionsAnswer(
        val studentAnswer: List<String> = emptyList()
) : Serializable
