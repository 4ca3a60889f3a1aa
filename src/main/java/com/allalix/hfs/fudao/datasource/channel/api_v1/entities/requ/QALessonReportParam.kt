/*
 * Lesson report input pairing an integer performance score with suggestion text, both required.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

data class QALessonReportParam(
        // 课上表现
        val score: Int,
        // 课程建议
        val suggestion: String
)
