/*
 * Maps the integer role codes sent in online requests to enum constants, which expose their code
 * again through value.
 */
package com.allalix.fudao.v3.api.entity

/**
 * 老师请求上下线接口的 用户角色，不包括 观察角色
 *
 * 	1 老师+板书
 * 	2 学生+板书
 * 	3 家长+板书
 * 	11 咨询师
 * 	12 学习规划师
 */
enum class OnlineRole(val value:Int){
    TEACHER(1),
    STUDENT(2),
    PARENT(3),
    CONSULTANT(11),
    PLANNER(12),
    UNKNOW(-999);

    companion object {
        /**
         * Any code other than 1, 2, 3, 11 or 12 maps to UNKNOW (-999) rather than throwing.
         */
        fun fromValue(value: Int): OnlineRole {
            return when (value) {
                1 -> TEACHER
                2 -> STUDENT
                3 -> PARENT
                11 -> CONSULTANT
                12 -> PLANNER
                else -> {UNKNOW}
            }
        }
    }
}
