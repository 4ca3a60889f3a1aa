/*
 * Room entity holding one question's detail within an exam paper, stored in
 * paper_question_detail_table_v1 and keyed by questionId. Lists and nested data such as pictures,
 * knowledges, classAnswerDetails and questionStatistics are kept as single String columns, so
 * callers must encode and decode them. Implementing Serializable lets instances travel through
 * Java serialization.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Only questionId is required and non-null, since it is the primary key, and no two rows can share
 * it. Every other field is optional and defaults to null, except scoreS, which defaults to an
 * empty string. Renaming, adding or removing a property changes the Room schema, which needs a
 * matching database version and migration.
 */
@Entity(tableName = "paper_question_detail_table_v1")
data class PaperQuestionDetailDb(@PrimaryKey
                              var questionId: String,
                              var examId: String? = null,
                              var paperId: String? = null,
                              var name: String? = null,
                              var scoreS: String? = "",
                              var manfen: Float? = null,
                              var notSelect: Boolean? = null,

                              //题目类型
                              var type: Int? = null,
                              //新增题型分类
                              var additionalType: Int? = null,

                              //题目的图片
                              var pictures: String? = null,
                              var myAnswer: String? = null,
                              // 本题的正确答案
                              var answer: String? = null,
                              //本题图片答案
                              var myAnswerPics: String? = null,
                              //学霸成就题图片
                              var xbAnswerPics: String? = null,
                              //笔记中的图片
                              var notePics: String? = null,
                              //笔记中的文字
                              var noteText: String? = null,
                              var remark: String? = null,
                              var remark2: String? = null,
                              var classScoreRate: Float? = null,
                              var gradeScoreRate: Float? = null,

                              // 班级答题情况
                              var classAnswerDetails: String? = null,
                              // 难度
                              var difficulty: Int? = null,
                              // 题目对错状态
                              var isWrong:Int? = null,
                              // 知识点列表
                              var knowledges: String? = null,
                              // 统计信息
                              var questionStatistics: String? = null,

                              // 得分
                              var score: Float? = null) : Serializable
