/*
 * A source-retained annotation whose companion holds the follower type codes 2, 4 and 5 and their
 * labels.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 跟进人类型常量（FollowerInfo.type）
 */
@Retention(AnnotationRetention.SOURCE)
annotation class FollowerTypeDef {

    companion object {
        /**
         * 老师
         */
        const val TEACHER = 2
        /**
         * 规划
         */
        const val PLANNER = 4
        /**
         * 班长
         */
        const val MONITOR = 5

        /**
         * Any code outside 2, 4 and 5, such as FollowInfo's default of -1, gives an empty label.
         */
        fun followerTypeText(type: Int): String = when (type) {
            TEACHER -> "老师"
            PLANNER -> "规划"
            MONITOR -> "班长"
            else -> ""
        }
    }
}
