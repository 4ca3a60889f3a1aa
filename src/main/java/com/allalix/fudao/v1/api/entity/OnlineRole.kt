/*
 * Enumerates online roles with integer values and maps a raw integer back to its role, using
 * UNKNOW when nothing matches.
 */
package com.allalix.fudao.v1.api.entity

/**
 * Online 角色
 */
enum class OnlineRole(val value: Int) {

    /**
     * 老师
     */
    TEACHER(1),

    /**
     * 学生
     */
    STUDENT(2),

    /**
     * 家长
     */
    PARENT(3),

    /**
     * 咨询老师
     */
    CONSULTANT(11),

    /**
     * 场控
     */
    PLANNER(12),

    /**
     * 未知
     */
    UNKNOW(-999);

    companion object {
        fun fromValue(value: Int): OnlineRole {
            // Matches literal numbers rather than reading the value field, so 4 and -999 both
            // reach the else branch and yield UNKNOW.
            return when (value) {
                1 -> TEACHER
                2 -> STUDENT
                3 -> PARENT
                11 -> CONSULTANT
                12 -> PLANNER
                else -> UNKNOW
            }
        }
    }

}
