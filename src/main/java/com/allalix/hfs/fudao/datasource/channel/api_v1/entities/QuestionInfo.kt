/*
 * Holds one question's record from a session (student answers, teacher remark, optional teacher
 * score out of 5, start and end offsets) and derives display values from it. The pictureFrom code
 * decides everything: it selects which DetailInfo answer field getCorrectAnswer joins, and
 * together with detailInfo.style it picks the Chinese label in getQuestionTypeDes.
 * getQuestionAccuracy only uses teacherScore.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionInfo(
    val sessionId: String = "",
    //图片来源：1、2、6=在线讲义题目 3=知识卡片 4=普通图片 7=考法知识点 8=课程目标 9=课堂总结
    val pictureFrom: Int = 1,
    val detailInfo: DetailInfo = DetailInfo(),
    val studentAnswer: List<String> = listOf(), //学生作答
    val teacherMark: String = "",//评语
    val teacherScore: Int? = null, //老师评分，满分为5,可能为空
    val sessionSrartOffset: Long = 0L, //开始的时间
    val sessionEndOffset: Long = 0L //结束的时间
) : Serializable {

    /**
     * Only sources 1, 2 and 6 carry answers, each read from a different DetailInfo field and
     * joined with commas; every other code returns the fixed "暂无答案" text.
     */
    fun getCorrectAnswer(): String {
        return when (pictureFrom) {
            1 -> {
                val answerList: MutableList<String> = mutableListOf()
                // kbCorrectAnswer is nested three levels deep and every innermost content is
                // flattened in order, so [[[a],[b]],[[c]]] becomes "a,b,c".
                detailInfo.kbCorrectAnswer.forEach { thisTex ->
                    thisTex.forEach { sub ->
                        if (sub.isNotEmpty()) {
                            sub.forEach {
                                answerList.add(it.content)
                            }
                        }
                    }

                }
                answerList.joinToString(",")
            }
            2 -> {
                detailInfo.customCorrectAnswer.joinToString(",")
            }
            6 -> {
                detailInfo.answer.joinToString(",")
            }
            else -> {
                "暂无答案"
            }
        }
    }

    /**
     * 题目正确率（客观题）
     * Question accuracy (objective questions)
     */
    fun getQuestionAccuracy(): Float {
        // A null score counts as 0; otherwise the score is divided by the full mark 5, so a score
        // of 4 gives 0.8.
        return if (teacherScore == null) {
            0f
        } else teacherScore.toFloat() / 5
    }

    /**
     * 题目类型
     * Question type
     */
    fun getQuestionTypeDes(): String {
        // Sources 1 and 2 share the choice/subjective labels, source 6 gives the test-paper label
        // for any of the three styles, and 3, 4, 7, 8 and 9 ignore style; an unknown source or
        // style yields an empty string.
        return when (pictureFrom) {
            1 -> {
                when (detailInfo.style) {
                    QuestionStyleDef.SINGLE_CHOICE, QuestionStyleDef.MULTI_CHOICE -> {
                        "在线讲义-客观题"
                    }
                    QuestionStyleDef.SUBJECTIVE -> {
                        "在线讲义-主观题"
                    }
                    else -> {
                        ""
                    }
                }
            }
            2 -> {
                when (detailInfo.style) {
                    QuestionStyleDef.SINGLE_CHOICE, QuestionStyleDef.MULTI_CHOICE -> {
                        "在线讲义-客观题"
                    }
                    QuestionStyleDef.SUBJECTIVE -> {
                        "在线讲义-主观题"
                    }
                    else -> {
                        ""
                    }
                }
            }
            4 -> {
                "普通图片"
            }
            3 -> {
                "知识卡片"
            }
            6 -> {
                when (detailInfo.style) {
                    QuestionStyleDef.SINGLE_CHOICE, QuestionStyleDef.MULTI_CHOICE, QuestionStyleDef.SUBJECTIVE -> {
                        "在线讲义-试卷题目"
                    }
                    else -> {
                        ""
                    }
                }
            }
            7 -> {
                "考法知识点"
            }
            8 -> {
                "课程目标"
            }
            9 -> {
                "课堂总结"
            }
            else -> {
                ""
            }
        }
    }
}
