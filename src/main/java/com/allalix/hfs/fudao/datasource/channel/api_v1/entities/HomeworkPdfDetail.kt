/*
 * Serializable PDF homework record holding file location, student and marked answer lists,
 * per-question results and a teacher mark, all defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkPdfDetail(
    val name: String = "",
    val intro: String = "",
    val fileUrl: String = "",
    val fileName: String = "",
    val studentAnswer: List<String> = emptyList(),
    val markedStudentAnswer: List<String> =  emptyList(),
    val questions: List<HomeworkPdfAnswers> =  emptyList(),
    val markOfTeacher: String = ""
) : Serializable
