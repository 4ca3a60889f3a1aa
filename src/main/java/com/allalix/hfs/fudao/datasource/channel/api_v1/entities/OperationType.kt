/*
 * Source-only annotation naming Int codes for teacher lesson-fee ledger entries. Codes 100–104 are
 * deduction and penalty kinds, and 1000–1014 are credit, subsidy, bonus and settlement kinds. Each
 * value appears once, so a code maps back to a single name.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * SOURCE retention means the annotation exists only for the compiler and tooling, so nothing can
 * read it by reflection at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OperationType {
    /**
     * Constants are compile-time Int values inlined at each use site, so callers compiled against
     * an older value keep that value. Declaration order does not follow numeric order: 1011 comes
     * before 1010.
     */
    companion object {
        /**
         * 讲师课时费入账-取消
         */
        const val TEACHER_FEE_DEDUCT_CANCEL_LESSON = 100

        /**
         * 讲师课时费入账-异常
         */
        const val TEACHER_FEE_DEDUCT_ABNORMAL_LESSON = 101

        /**
         * 讲师课时费入账-订单退款
         */
        const val TEACHER_FEE_DEDUCT_LESSON_REFUND = 102

        /**
         * 讲师课时费入账-教务业务-EA考核
         */
        const val TEACHER_FEE_DEDUCT_EA_PUNISH = 103

        /**
         * 讲师课时费入账-评价加罚款
         */
        const val TEACHER_FEE_EVALUATION_PUNISHMENT = 104

        /**
         * 讲师课时费入账-课时
         */
        const val TEACHING_HOUR = 1000

        /**
         * 讲师课时费入账-试听的每月补贴
         */
        const val AUDITION_GET_BILL = 1001

        /**
         * 讲师课时费入账-克隆老师每月结余优课钱包
         */
        const val STUDENT_REMAIN = 1002

        /**
         * 讲师课时费入账-CLK合作费抽成-累计课时费
         */
        const val GRAND_CUMULATIVE = 1003

        /**
         * 讲师课时费入账-月累计课时费
         */
        const val MONTHLY_CUMULATIVE = 1004

        /**
         * 讲师课时费入账-节假日补贴
         */
        const val SPECIAL_DAYS_ALLOWANCE = 1005

        /**
         * 讲师课时费入账-每年7，8，9月和寒暑假期的补贴10小时
         */
        const val SPECIAL_TIME_TEACHING = 1006

        /**
         * 讲师课时费入账-年终奖（课时）
         */
        const val YEAR_END_BONUS = 1007

        /**
         * 讲师课时费入账-年中奖（课时）
         */
        const val YEAR_MIDDLE_BONUS = 1008

        /**
         * 讲师课时费入账-欠学生份的减课时的补贴(旷课比例30%)
         */
        const val STUDENT_ABSENTEEISM_SUBSIDY = 1009

        /**
         * 讲师课时费入账-当月异常达6元以上，或者小学生多以1天5元以上，高中生1天8元以上的（课时）给予3课时津贴
         */
        const val SUBSIDY_AFTER_AUDITION = 1011

        /**
         * 讲师课时费入账-欠学生份的减课时的补贴(旷课比例100%)
         */
        const val ABNORMAL_CANCELLATION_OF_COURSE_SUBSIDY = 1010

        /**
         * 讲师课时费入账-担责的奖罚(课时)
         */
        const val COURSE_LOG_PENALTY = 1012

        /**
         * 讲师课时费入账-担责的基层工资(课时)
         */
        const val RESPONSIBILITY_BASE_SALARY = 1013

        /**
         * 讲师课时费入账-月结算（一键结算）
         */
        const val MONTHLY_SETTLEMENT = 1014
    }
}
