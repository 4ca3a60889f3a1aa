/*
 * Lists stage evaluation status strings and maps each one to a student-facing button label and to
 * whether its list item can be clicked.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
public annotation class StageEvaluationStatusDef {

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
         * The finished and both expired states share one label; PENDING_PUSH, PUSH_EXPIRED and
         * unknown values return an empty string.
         */
        fun toStudentStatus(t: String) = when(t) {
            UNCOMMITTED -> "做测评"
            UNCHECKED -> "待批改"
            CHECK_EXPIRED, FINISHED, COMMIT_EXPIRED -> "查看报告"
            else -> ""
        }

        /**
         * Only the two push states block clicks, so unknown strings stay clickable.
         */
        fun isItemClickable(t: String) = when(t) {
            PENDING_PUSH, PUSH_EXPIRED -> false
            else -> true
        }
    }
}
