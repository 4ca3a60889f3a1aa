/*
 * Holds a student's answers as strings, defaulting to an empty list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class OptionsAnswer(
        val studentAnswer: List<String> = emptyList()

) : Serializable
