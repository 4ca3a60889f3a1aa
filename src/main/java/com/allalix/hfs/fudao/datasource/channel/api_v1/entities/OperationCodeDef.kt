/*
 * Source-only annotation listing string operation codes. "0" means none, 2001–2008 are
 * study-reward events, 2101–2104 are invitation banners and 2201 is the weekly period ranking.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class OperationCodeDef {
    companion object {

        /**没有操作码*/
        const val NONE = "0"

        /**
         * Codes are Strings, so compare them with string equality: "2001" is not equal to the
         * number 2001.
         */
        const val TEACHER_PRAISE = "2001"//老师表扬
        const val STUDENT_REWARD = "2002"//成绩转奖励
        const val ATTEND_CLASS = "2003"//学生出勤
        const val STUDENT_JUDGEMENT = "2004"//学生字数课堂发言
        const val POST_HOMEWORK_ON_TIME = "2005"//按时上交作业
        const val HOMEWORK_FULL_SCORE = "2006"//课后作业满分
        const val REVIEW_PLAYBACK = "2007"//复盘观看次数
        const val REVIEW_FD_REPORT = "2008"//复盘学情报告详情页

        /**
         * 2101 邀约弹条：未领取体验券 邀约购买体验券
         * 2102 邀约弹条：已领体验券已上体验课 邀约上AI免费课
         * 2103 邀约弹条：体验课后未首充 邀约首充购买正式课
         * 2104 邀约弹条：二次购买 邀约购买正式课
         */
        const val INVITE_TO_SIGN_UP = "2101"
        const val INVITE_TO_FREE_LESSON = "2102"
        /**
         * Declaration order puts 2104 before 2103, so look values up by name rather than by
         * position.
         */
        const val INVITE_TO_FORMAL_LESSON = "2104"
        const val FIRST_CHARGE_TO_LIMIT = "2103"

        const val WEEKLY_PERIOD_RANK: String = "2201" //每周课时更新推送
    }
}
