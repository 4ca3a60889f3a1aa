package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Leave id null when inserting; Room then generates the key.
 */
@Entity(tableName = "exercise_result_count_table")
data class ExerciseResultCountDb(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var practiceKnowledgeCount: Int? = null,
    var canRaise: Float? = null,
    var knowledgeInfos: String? = null,
    var time: String? = null,
    var dateType: Int? = null,
    var targetType: Int? = null
) : Serializable
