/*
 * Defines the Room row for error_exercise_count_table, holding counts over a startTime to endTime
 * span, tagged by dateType and targetType.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room assigns id on insert when it is left null, so new rows need no key of their own.
 */
@Entity(tableName = "error_exercise_count_table")
data class ErrorExerciseCountDb(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var cuotiUsageCount: Int? = null,
    var masterCuotiCount: Int? = null,
    var addNoteCount: Int? = null,
    var time: String? = null,
    var dateType: Int? = null,
    var targetType: Int? = null
) : Serializable
