/*
 * Lists roles, each with a fixed integer code, and converts a code back to its role.
 */
package com.allalix.fudao.v4.api.entity

enum class OnlineRole(val value: Int) {

    TEACHER(1), STUDENT(2), PARENT(3), CONSULTANT(11), PLANNER(12), UNKNOW(-999);

    companion object {
        /**
         * Any code not listed, such as 0 or 4, returns UNKNOW instead of throwing.
         */
        fun fromValue(value: Int): OnlineRole {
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
