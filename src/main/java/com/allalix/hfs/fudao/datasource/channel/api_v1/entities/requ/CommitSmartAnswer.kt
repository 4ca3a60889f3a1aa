/*
 * Wraps SmartQuestion entries in the question field, which defaults to an empty list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class CommitSmartAnswer(
        val question: List<SmartQuestion> = emptyList()
): Serializable
