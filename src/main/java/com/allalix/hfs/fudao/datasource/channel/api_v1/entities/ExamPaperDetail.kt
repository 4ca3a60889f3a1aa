/*
 * Serializable record of one exam paper: scalar metadata such as name, subject, counts, score and
 * year range, plus nested lists of type scores and blocks.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every scalar field has a default, but type_score and blocks have none, so each caller must pass
 * both lists; the snake_case names are used as they stand.
 */
data class ExamPaperDetail(val id: Long = 0L,
        val name: String = "",
        val period: String = "",
        val subject: String = "",
        val type: String = "",
        val view_times: Int = 0,
        val download_times: Int = 0,
        val score: Float = 0F,
        val press_version: String = "",
        val grade: String = "",
        val province: String = "",
        val city: String = "",
        val from_year: Int = 0,
        val to_year: Int = 0,
        val user_id: Long = 0L,
        val type_score: List<TypeScoreBean>,
        val blocks: List<BlocksBeanX>) : Serializable
