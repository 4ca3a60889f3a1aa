/*
 * Wraps a read-only UserAnswer list in property question, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CommitUserAnswer(
        val question: List<UserAnswer> = emptyList()
) : Serializable
