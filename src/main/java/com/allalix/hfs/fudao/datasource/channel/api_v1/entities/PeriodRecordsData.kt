/*
 * Aggregates a student's period balances together with a page of transaction records, where total
 * counts all records. The three derived properties are recomputed from the constructor fields on
 * every read and are never stored.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PeriodRecordsData(
        val isNewStudent: Boolean = false,                  // 标准班是否新生
        val remainValue: Int = 0,                           // 标准班专用课时
        val freeValue: Int = 0,                              // 标准班赠送课时
        val standardClassPackagePeriod: List<PackagePeriod> = listOf(),// 课时包列表
        val teacherClass: List<TeacherClass> = listOf(),               // 规划部老师班课时
        val otherRemainPeriod: Int = 0,                        // 其他部门老师班课时
        val freezeOtherRemainPeriod: Int = 0,                   // 冻结其他部门老师班课时
        val otherPeriods: List<OtherPeriod> = listOf(),                  // 其他课时(专项课时)
        val records: List<TransactionRecord> = listOf(),               // 交易记录
        val total: Int = 0,                                    // 交易记录总数
        val afterSaleRemainPeriod: Int = 0                      // 售后分配课时
                            ) : Serializable {

    // 老师班冻结课时
    val otherFreezePeriod: Int
        get() = freezeOtherRemainPeriod + teacherClass.sumBy {
            // Adds the frozen other-department periods to each teacher class's freezeValue; an
            // empty teacherClass list contributes 0.
            it.freezeValue
        }

    // 老师班课时总和(剩余加冻结)
    val otherTotalPeriod: Int
        get() = otherRemainPeriod + freezeOtherRemainPeriod

    /**
     * For example, packages with totalPeriod 10 and 5, otherRemainPeriod 3 and
     * freezeOtherRemainPeriod 2 give 10+5+3+2 = 20. The teacherClass freeze values, remainValue,
     * freeValue and otherPeriods are not included.
     */
    val totalPeriod: Int
        get() = standardClassPackagePeriod.sumBy {
            it.totalPeriod
        } + otherTotalPeriod
}
