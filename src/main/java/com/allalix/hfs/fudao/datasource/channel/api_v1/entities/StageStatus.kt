/*
 * Repeats the evaluation status strings and turns each into a Chinese display message through
 * parseMsg.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 *  @description:阶段测评状态 api_v1
 */
@Retention(AnnotationRetention.SOURCE)
public annotation class StageStatus {

    /**
     * These values match StageEvaluationStatusDef one for one, so a status from either set is
     * recognized here.
     */
    companion object {
        /**
         * 待批改
         */
        const val UNCHECKED = "unchecked"
        /**
         * 待提交
         */
        const val UNCOMMITTED = "uncommitted"
        /**
         * 老师批改过期
         */
        const val CHECK_EXPIRED = "check_expired"
        /**
         * 已完成
         */
        const val FINISHED = "finished"
        /**
         * 学生提交过期
         */
        const val COMMIT_EXPIRED = "commit_expired"
        /**
         * 待推送
         */
        const val PENDING_PUSH = "pending_push"
        /**
         * 已过期
         */
        const val PUSH_EXPIRED = "push_expired"

        /**
         * Matches the constants exactly and case-sensitively; unrecognized input returns an empty
         * string rather than throwing.
         */
        fun parseMsg(s: String) = when(s) {
            UNCOMMITTED -> "待提交"
            UNCHECKED -> "待批改"
            CHECK_EXPIRED -> "老师批改过期"
            FINISHED -> "已完成"
            COMMIT_EXPIRED -> "学生提交过期"
            PENDING_PUSH -> "待推送"
            PUSH_EXPIRED -> "推送过期"
            else -> ""
        }
    }
}
