/*
 * Room entity for one row of practice_answers_table: one answer within a practice, keyed by
 * practiceId and questionId, with its score, correctness and before/after level values.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "practice_answers_table")
data class PracticeAnswersDb (
    var practiceId: String? = null,
    var questionId: Long? = null,
    var knowledgeId: Long? = null,
    var knowledgeName: String? = null,
    var type: String? = null,
    var levelBefore: Int? = null,
    var levelAfter: Int? = null,
    var difficulty: Int? = null,
    var answers: String? = null, //答案
    var score: Float? = null, //得分
    var isCorrect: Boolean? = null, //是否对
    var questionAnswerObj: String? = null //考试答案
) : Serializable{
    /**
     * Declared in the class body, so id is left out of the data class equals, hashCode, copy and
     * toString; a null id lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
