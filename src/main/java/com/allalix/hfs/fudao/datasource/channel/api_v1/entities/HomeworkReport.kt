/*
 * Bundles a homework's accuracy, subject, time, type, per-question results and task records; both
 * lists default to empty, never null.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkReport(
        val accuracy: Float,
        val subject: Int,
        val doExcTime: Long,
        val type: Int,
        val questions: List<HomeworkQuestionResult> = emptyList(),
        val creditRecords: List<TaskResult>  = emptyList()
):Serializable{

}
