/*
 * Carries one teaching case's text fields as a serializable data value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every field has a default, so a no-argument instance has empty strings except the placeholder
 * school name.
 */
data class TeachingCase(
        /**教案关联 key*/
        val key: String = "",
        /**学生姓名*/
        val studentName: String = "",
        /**学校*/
        val schoolName: String = "示例学校",
        /**年级*/
        val grade: String = "",
        /**科目*/
        val subjectText: String = "",
        /**教学说明*/
        val instruction: String = ""
) : Serializable
