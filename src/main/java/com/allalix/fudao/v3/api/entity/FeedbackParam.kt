/*
 * Serializable feedback payload whose fields all have defaults, so it can be built without
 * arguments.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class FeedbackParam(
        val sessionID: Int = 0,
        val questions: List<Int> = emptyList(),
        val description: String? = null,
        val screenshots: List<String>? = null,
        val origin: String = ""
) : Serializable
