/*
 * Room entity for one row of practice_questions_table: a question stored for a practice, with its
 * knowledge, type, difficulty and level fields, and the question itself as a string.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "practice_questions_table")
data class PracticeQuestionsDb (
    var questionId: Long? = null,
    var practiceId: String? = null,
    var knowledgeId: Long? = null,
    var knowledgeName: String? = null,
    var type: String? = null,
    var levelBefore: Int? = null,
    var levelAfter: Int? = null,
    var difficulty: Int? = null,
    var questionObj: String? = null //习题
) : Serializable{
    /**
     * Kept outside the constructor, so two rows with equal fields but different ids still compare
     * equal.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
