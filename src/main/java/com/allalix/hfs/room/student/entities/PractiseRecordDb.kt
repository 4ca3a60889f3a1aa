/*
 * Room entity in practise_record_table for one practice record: type, subject, teacher details,
 * content, deadline, status codes for submission, correction and explanation, and right versus
 * total counts.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "practise_record_table")
data class PractiseRecordDb(
    var practiseType: Int? = null,
    var practiceId: String? = null,
    var time: Long? = null,
    var subject: Int? = null,//课程
    var teacherId: String? = null,
    var teacherName: String? = null,
    var teacherAvatar: String? = null,
    var content: String? = null,
    var deadline: Long? = null,
    var submitStatus: Int? = null,//提交
    var correctStatus: Int? = null,//批改
    var payStatus: Int? = null,//讲解

    var totalCount: Int? = null,//总数
    var rightCount: Int? = null,//正确数

    var knowledgeName: String? = null
) : Serializable {
    /**
     * Kept out of the constructor, so two records differing only in id compare equal; Room
     * generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null


}
