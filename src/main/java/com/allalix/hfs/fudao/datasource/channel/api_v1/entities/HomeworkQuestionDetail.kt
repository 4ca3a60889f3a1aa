/*
 * Serializable homework question whose type picks which nullable question payload is read; two
 * computed properties derive a display question type and a flat list of right answers from that
 * payload.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class HomeworkQuestionDetail(
        val id: String = "",
        /**
         * 1：题库题目，3：好分数题目，4：yp题目，其他：自定义题目
         */
        val type: Int = 1,
        /**
         * 题型
         */
        val questionStyle: Int = 3,
        val studentAnswer: MutableList<String> = mutableListOf(),
        val markedStudentAnswer: MutableList<String> = mutableListOf(),
        val markOfTeacher: String = "",
        /**
         * 批改结果
         */
        var checkResult: Int? = 4,

        val question: KbQuestion? = null,

        val customQuestion: CustomQuestion? = null,

        val hfsQuestion: HFSQuestion? = null,

        var ypQuestion: YPQuestionHomework? = null
) : Serializable {
    /**
     * 获取真实类型：type为1时，按题库题型判断（0 -> 1，3 -> 2，其他或多个题型 -> 3），
     * 否则返回questionStyle
     */
    val realQuestionType: Int get() {
        return when {
            // A null question or type list falls back to 3; for example, types [3] give 2 and [0,
            // 3] give 3.
            type == 1 -> question?.blocks?.questionTypes?.run {
                when {
                    size > 1 -> 3
                    size == 1 -> when (this[0]) {
                        0 -> 1
                        3 -> 2
                        else -> 3
                    }
                    else -> 3
                }
            } ?: 3
            else -> questionStyle
        }
    }

    /**
     * 获取正确答案
     */
    val realRightAnswer: MutableList<String> get() = when {
        // Each !! throws NullPointerException when the payload matching the type is null; here
        // answer entries are flattened into their content strings.
        type == 1 -> question!!.blocks.answers.flatMap { sub -> sub.filter { it.isNotEmpty() }.flatMap { it.map { it.content } } }
        // For style 3 only the first xbAnswers list is used, or an empty list if there is none.
        type == 3 ->
            if (questionStyle == 3) hfsQuestion!!.xbAnswers.firstOrNull() ?: emptyList()
            else hfsQuestion!!.answer
        type == 4 ->
            ypQuestion!!.rightAnswers.flatten()
        else -> customQuestion!!.answers
    }.toMutableList()
}
