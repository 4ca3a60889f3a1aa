package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Leave id null when inserting; Room then generates the key.
 */
@Entity(tableName = "intelligent_exercise_count_table")
data class IntelligentExerciseCountDb(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var practiceQuestionCount: Int? = null,
    var practiceRightCount: Int? = null,
    var practiceWrongCount: Int? = null,
    var difficultyInfos: String? = null,
    var time: String? = null,
    var dateType: Int? = null,
    var targetType: Int? = null
) : Serializable
