/*
 * Maps integer role codes to named roles, and falls back to UNKNOW for any code not listed.
 */
package com.allalix.fudao.api.entity

/**
 * 身份的对应关系
 *
 */
enum class OnlineRole(val value: Int) {
    TEACHER(1),//配课老师
    STUDENT(2),//学生
    PARENT(3),//家长
    CONSULTANT(11),//课程顾问
    PLANNER(12),//生涯顾问
    UNKNOW(-999),//其它
    ;

    companion object {
        /**
         * Unlisted codes such as 4 reach else and return UNKNOW, the same result -999 gives.
         */
        fun fromValue(value: Int): OnlineRole {
            return when (value) {
                TEACHER.value -> TEACHER
                STUDENT.value -> STUDENT
                PARENT.value -> PARENT
                CONSULTANT.value -> CONSULTANT
                PLANNER.value -> PLANNER
                else -> UNKNOW
            }
        }
    }
}
