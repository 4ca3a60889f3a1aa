/*
 * Room table row holding one per-subject practice summary, with nullable fields and Serializable
 * so instances can be serialized whole.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "intelligent_practice_subject_over_view_table")
data class IntelligentPracticeSubjectOverViewDb(
        @PrimaryKey(autoGenerate = true) var id: Long? = null,
        var subject: Int? = null,
        var tryLeft: Int? = null,
        var planMemberNum: Int? = null,
        var isJoined: Boolean? = null,// 是否加入公共计划班
        var latestUnfinishedPracticeId: String? = null,// 最新一份未完成练习
        var latestFinishedPracticeId: String? = null,// 最新一份已完成练习
        var weakKnowledgeSize: Int? = null,// 薄弱知识点个数
        var weakKnowledgePointScore: Float? = null// 薄弱知识点成绩
): Serializable
