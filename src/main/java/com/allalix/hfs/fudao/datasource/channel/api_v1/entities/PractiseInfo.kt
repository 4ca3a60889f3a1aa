package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * questions is the only var and can be swapped after construction. Reassigning it changes equals
 * and hashCode. Every list element type must be Serializable for Java serialization to work.
 */
data class PractiseInfo (
        val id: String = "", //练习ID
        val subject: Int = 0, //科目
        val grade: Int = 22, //年级
        val difficulty: Int = 0, //难度
        val totalScore: Float = 0.0f, //练习题满分
        val userScore: Float = 0.0f, //用户得分
        val respondenceTime: Long = 1, //应答时间
        val duration: Long = 1, //作答时长
        val myAccuracy: Float = 0.0f, //用户正确率
        val averageAccuracy: Float = 0.0f, //平均正确率
        val examType: Int = 1, //卷类
        val name: String = "练习名称", //试卷名称
        val knowledge: List<KnowledgeStarBean> = listOf(), //知识点星级
        val questionType: List<QuestionTypeBean> = listOf(), //题型
        val difficultyAccuracy: List<DifficultyPartionBean> = listOf(), //难度分布
        val lastAnswerQuestion: String = "", //最后完成的试题
        var questions: List<QuestionBp> = listOf(), //试题详情
        val questionIsNullTag: Boolean = false //是否为空题目标示,true = 为空
) : Serializable
