/*
 * Holds one past lesson for a student, with its times, knowledge points, replay and report flags,
 * and the teacher's and student's feedback.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Each property has a default, so an instance can be built with no arguments; only lessonType is
 * nullable, and it defaults to null.
 */
data class HistoryLessonItem(
        val lessonType: Int? = null, // 课程类型
        val lessonId: String = "",// 课程id
        val lessonName: String = "",// 课程名称
        val startTime: Long = 0,// 课程开始时间
        val endTime: Long = 0,// 课程结束时间
        val knowledgePoints: List<SimpleKnowledgePoint> = emptyList(),// 知识点列表
        val realPeriods: Int = 0,// 实际消耗课时数
        val studentId: String = "",// 学生id
        val studentName: String = "",// 学生姓名
        val avatar: String = "", // 头像
        val isPlaybackReady: Boolean = false, // 是否有回放
        val isPostLessonReportReady: Boolean = false,// 是否有课后报告
        val teacherComment: String = "", // 老师点评
        val studentJudgementScore: Float = 0f, // 课程评分
        val studentJudgementComment: String = "" // 课程评价
) : Serializable {
}
