/*
 * Declares a Room entity keyed by paperId, so each paper has at most one row, holding an exam id
 * and two nullable integer values.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "paper_question_analysis_table_v2")
data class PaperQuestionAnalysisDb(
    @PrimaryKey
    var paperId: String,
    var examId: String? = null,
    var questionStatUnlocked: Int? = null,
    var show: Int? = null
) : Serializable
