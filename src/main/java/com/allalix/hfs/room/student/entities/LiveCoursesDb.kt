/*
 * Declares a Room entity stored in live_courses_table, one row per live course, and makes it
 * Serializable so whole instances can be passed along. Every column is nullable and defaults to
 * null, so an instance can be built with no arguments.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * @description :在线课程实体类
 */
@Entity(indices = [], tableName = "live_courses_table")
data class LiveCoursesDb(
    var courseId: String? = null,
    var name: String? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var lastModifyTime: Long? = null,
    var offShelfCountDown: Long? = null,
    var sessionCount: Int? = null,
    var grade: String? = null,
    var subject: String? = null,
    var teacherInfo: String? = null,
    var teacherInfos: String? = null,
    var price: Float? = null,
    var promotionPrice: Float? = null,
    var liveCourseMemberPrice: Float? = null,
    var memberDiscount: Float? = null,
    var studentNumber: Int? = null,
    var studentNumberLimit: Int? = null,
    var isSignedUp: Boolean? = null,
    var type: Int? = null,
    var tabCode: Int? = null,
    var commonDiscount: Float? = null
) : Serializable {
    /**
     * The key sits in the class body, not the constructor, so data-class equals, hashCode and copy
     * ignore it. It stays null until Room assigns a generated value on insert. Because courseId is
     * not unique, the same course can be stored more than once.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
}
