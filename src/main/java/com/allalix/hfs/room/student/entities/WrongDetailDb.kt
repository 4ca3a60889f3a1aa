/*
 * Defines a Room table of per-question exam records. Each row ties a question in a paper and exam
 * to its subject and semester, the student's answer against the correct one, the scores, notes,
 * knowledge points, and class and grade averages. Implementing Serializable lets a whole row be
 * written out through Java serialization.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Every column is nullable with a null default, so Kotlin also generates a no-argument constructor
 * that Room can use, and a partly filled row can still be saved. Leaving id null on insert makes
 * Room assign the next key, while an id that is already set is written as given.
 */
@Entity(tableName = "wrong_detail_table_v1")
data class WrongDetailDb(
        @PrimaryKey(autoGenerate = true)
        var id: Long? = null,
        var subject: String? = null,    // 科目
        var questionId: String? = null,    // 题目ID

        var semesterName: String? = null,    // 学年学期
        var examName: String? = null,    // 考试名称
        var examTime: Long? = null,    // 考试时间
        var examId: String? = null,    // 考试ID

        var examType: Int? = null,    // 考试类型ID
        var remark: String? = null,    // 备注
        var remark2: String? = null,
        var name: String? = null,    // 题名
        var shortName: String? = null,    // 短标题
        var score: Float? = null,    // 分值
        var realScore: Float? = null,    // 真实分值
        var type: Int? = null,    // 题目类型
        var myAnswer: String? = null,    // 我的答案

        var answer: String? = null,    // 答案
        var knowledge: String? = null,    // 知识点
        var knowledges: String? = null,    // 知识点
        var master: Int? = null,    // 掌握程度
        var notePics: String? = null,    // 笔记图片
        var noteTxt: String? = null,    // 笔记
        var classNum: Int? = null,
        var classScore: Float? = null,    // 班级平均分
        var classManFen: Int? = null,    // 班级满分人数

        var gradeNum: Int? = null,
        var gradeScore: Float? = null,    // 年级平均分
        var gradeManFen: Int? = null,    // 年级满分人数
        var pictures: String? = null,    // 原题截图
        var myAnswers: String? = null,    // 选择题我的所有选项
        var xbAnswers: String? = null,    // 选择题小白所有选项
        var notSelect: Boolean? = null,
        var questionType: Int? = null,
        var paperId: String? = null    // 试卷Id

) : Serializable
