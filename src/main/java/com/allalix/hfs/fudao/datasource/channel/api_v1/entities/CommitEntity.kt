/*
 * Mutable pair of an id and a QuestionCommitBean list, both defaulting empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CommitEntity(
        var id: String = "",
        var questions: List<QuestionCommitBean> = listOf()
) : Serializable
