/*
 * Serializable bundle of course-preparation content, with categories, grouped questions,
 * knowledges, targets and summaries.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field defaults to empty, so missing values yield empty collections; target and summary are
 * mutable ArrayLists, the rest read-only Lists.
 */
data class PreCourseInfo(

    val categories: List<String> = emptyList(),
    val withinLessonQuestions: List<List<String>> = emptyList(),
    val practiceLessonQuestions: List<List<String>> = emptyList(),
    val knowledges: List<String> = emptyList(),

    val target: ArrayList<String> = arrayListOf(),
    val summary: ArrayList<String> = arrayListOf()
) : Serializable {
    // Not part of the constructor, equals, hashCode or copy
    val courseQuestions: ArrayList<String> = arrayListOf()
}
