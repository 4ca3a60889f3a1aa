/*
 * Past-lesson list with a total stored separately, not derived from the list's size.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class HistoryLessonData(
    val lessons: List<HistoryLessonItem> = listOf(),
    val total: Int = 0
)
