/*
 * Holds one question as an immutable data class: its content, options, answer key, practice
 * statistics, and a student's answers, score and result. Every property has a default, so callers
 * can build it with no arguments or any subset of named ones. Java serialization of an instance
 * throws NotSerializableException unless the nested types are serializable too.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * equals, hashCode and copy cover every constructor property. An instance built without arguments
 * reports score 9, userScore 78 and quesPracticeNum 100, not zero.
 */
data class InfoBean(
        val category: String = "",
        //题目id
        val id: String = "",
        //题型
        val fdQuestionType: Int = 1,
        //学科
        val subject: String = "",
        //学段
        val period: String = "",
        //题干内容
        val description: KbDescription = KbDescription(),
        //评述内容
        val comment: List<KbLatex> = listOf(),
        val blocks: KbQuestionBlocks = KbQuestionBlocks(),
        //图片
        val imageUrl: List<String> = listOf(),
        //答案
        val rightAnswers: List<List<String>> = listOf(),
        //选项
        val answers: List<YpAnswer> = listOf(),
        val style: Int = 3,
        val from: String = "",
        val recoFrom: String = "",
        val paperName: String = "",//试卷名称
        val isCommonWrong: Int = 1,
        val isPotential: Int = 1,  //是否属于潜力题
        val fromSch: Int = 0,
        //题型
        val type: String = "",
        val difficulty: Int = 1,//题目难度
        val accuracy: Float = 0f,
        val averageAccuracy: Float = 0f,
        //做题人数
        val quesPracticeNum: Int = 100,
        //题目分数
        val score: Float = 9f,
        //学生答案
        val studentAnswers: List<String> = listOf(),
        val studentAnswerPics: List<String> = listOf(),
        //学生得分
        val userScore: Float = 78f,
        //学生做题结果
        val result: Int = 1,
        val isSubmit: Boolean = false,
        val duration: Long = 10L
) : Serializable {
}
