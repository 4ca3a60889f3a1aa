/*
 * Bundles one practice question with the student's attempt at it: the question content, the
 * answers the student gave, the timing, and whether the answer was correct.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable
import java.util.ArrayList

/**
 * Every property has a default value, so an instance can be built with no arguments.
 */
data class PracticeShowQuestionInfo(
        val id: String = "", //试题ID
        val level: Int = 0, //知识点星级
        val grade: Int = 1, //年级
        val subject: Int = 0, //科目
        val type: Int = 1, //题类
        val questionName: String = "", //题名
        val answerTime: Long = 1000, //应答时间
        val duration: Long = 0, //作答时长
        val studentAnswers: ArrayList<String> = arrayListOf(), //学生作答结果
        val result: Boolean = false, //是否答题正确
        val questionDetail: KbQuestion = KbQuestion() //试题信息
) : Serializable
