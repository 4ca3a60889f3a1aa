/*
 * Room entity in practice_status_table linking a practice and question to answers, timing and
 * score.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "practice_status_table")
data class PracticeStatusDb(
    var practiceId: String? = null,
    var questionId: Long? = null,
    var answers: String? = null,
    var startTime: Long? = null,
    var duration: Long? = null,
    var score: Float? = null
) : Serializable {
    /**
     * Body-declared, so data class equals, hashCode and copy skip it; Room sets it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
