/*
 * Five string fields describe a teacher; each defaults to empty, and the class is Serializable.
 */
package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

data class Teacher(
        val teacher_name: String = "",
        val teacher_desc: String = "",
        val teacher_intro: String = "",
        val teacher_imgurl: String = "",
        val teacher_id: String = "") : Serializable
