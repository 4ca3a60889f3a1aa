/*
 * Serializable question record that getQuestionBp converts into a QuestionBp, using a subject and
 * period supplied by the caller. Most fields default, with questionStyle defaulting to 3.
 * questionNo sits outside the constructor, so equals, hashCode and copy ignore it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionBean(
        val accuracy: Float = 0.0f,
        val answers: List<String> = emptyList(),
        val answersPic: List<String> = emptyList(),
        val completeNum: Int = 0,
        val difficulty: Int = 0,
        val duration: Long = 0,
        val from: String = "",
        val id: String = "",
        val info: InfoBean? = null,
        val label: List<String> = emptyList(),
        val localRate: Float = 0.0f,
        val questionStyle: Int = 3,
        val rate: Float = 0.0f,
        val result: Int = 0,
        val stuScore: Float = 0.0f,
        val totalScore: Float = 0.0f
) : Serializable {

    var questionNo = 0

    fun getQuestionBp(subject: String, period: String): QuestionBp {
        // Only the "yp" source maps to 4; any other value, including empty, gives 1.
        val sourceType = when (from) {
            "yp" -> 4
            else -> 1
        }
        // Style 1 is labelled single-choice, 2 multiple-choice, and anything else, including the
        // default 3, subjective.
        val questionType = when (questionStyle) {
            1 -> "单选题"
            2 -> "多选题"
            else -> "主观题"
        }
        // True if either text or picture answers exist; two empty lists give false.
        val needUpload = answers.isNotEmpty() || answersPic.isNotEmpty()
        // The named answers take the first info answer's contents, or an empty list when info is
        // null or has no answers; labels are appended to evaluationLabel after construction.
        return QuestionBp(
                id,
                sourceType,
                from,
                "",
                "",
                1,
                1,
                1,
                subject,
                period,
                questionType,
                difficulty,
                accuracy,
                rate,
                completeNum,
                totalScore,
                this.answers,
                answersPic,
                this.stuScore,
                needUpload = needUpload,
                duration = duration,
                blocks = info?.blocks ?: KbQuestionBlocks(),
                imageUrl = info?.imageUrl ?: emptyList(),
                answers = if (info?.answers.isNullOrEmpty()) emptyList() else info!!.answers[0].answer.contents,
                style = info?.style ?: 3
        ).apply { evaluationLabel.addAll(label) }
    }


}
