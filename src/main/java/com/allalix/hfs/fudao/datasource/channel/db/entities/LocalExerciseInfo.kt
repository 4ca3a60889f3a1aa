/*
 * Room row for one question of a practice in local_exercise_info, holding the student's answer and
 * the right answer as strings, plus answer time and grading results. Its equals compares all
 * eleven constructor fields, the same set the data-class hashCode uses.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity

/**
 * questionId alone is the primary key, so the table holds at most one row per questionId whatever
 * its practiceId.
 */
@Entity(tableName = "local_exercise_info", primaryKeys = ["questionId"])
data class LocalExerciseInfo(
        var questionId: String = "",
        var practiceId: String = "",
        var index: Int = 0,
        var questionType: Int = 3, // 问题类型
        var questionSourceType: Int = 1,
        var modelType: String = "选择题",
        var studentAnswer: String = "[]",
        var rightAnswer: String = "[]",
        var duration: Long = 0, // 学生作答时长
        var commentResult: Int = 0, // 批改结果
        var score: Int = 0 // 得分
) {

    /**
     * Checks every constructor property in turn, the same set the generated hashCode covers, so
     * equal objects hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LocalExerciseInfo) return false

        return this.questionId == other.questionId
                && this.practiceId == other.practiceId
                && this.index == other.index
                && this.questionType == other.questionType
                && this.questionSourceType == other.questionSourceType
                && this.modelType == other.modelType
                && this.studentAnswer == other.studentAnswer
                && this.rightAnswer == other.rightAnswer
                && this.duration == other.duration
                && this.commentResult == other.commentResult
                && this.score == other.score
    }
}
