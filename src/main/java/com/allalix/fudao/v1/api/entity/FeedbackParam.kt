/*
 * Serializable feedback data whose fields all have defaults, so FeedbackParam() builds an empty
 * payload.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class FeedbackParam(val sessionID: Int = 0,
        val questions: List<Int> = emptyList(),
                         val description: String? = null,
                         val screenshots: List<String>? = null,
                         val origin: String = ""): Serializable
