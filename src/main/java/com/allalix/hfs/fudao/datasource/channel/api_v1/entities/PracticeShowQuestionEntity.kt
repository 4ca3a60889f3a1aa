/*
 * Pairs a practice id with its question entries; both default to empty, so the class can be built
 * with no arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PracticeShowQuestionEntity(
        val id: String = "",//练习Id
        val questions: List<PracticeShowQuestionInfo> = listOf()
) : Serializable
