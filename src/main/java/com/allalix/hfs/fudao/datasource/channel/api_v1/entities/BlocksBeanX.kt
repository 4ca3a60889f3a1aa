/*
 * Serializable holder for a scored, titled block of QuestionsBean entries; every field except note
 * has a default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class BlocksBeanX(
        val type: String = "",
        val title: String = "",
        val score: Float = 0f,
        val note: String,
        val questions: List<QuestionsBean> = listOf()
) : Serializable
