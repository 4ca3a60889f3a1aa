/*
 * Wraps a read-only SelfValuation list in property question, empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CommitSelfValuation(
        val question: List<SelfValuation> = emptyList()
) : Serializable
