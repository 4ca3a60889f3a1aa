/*
 * Holds one record's detail as an immutable, Serializable value in which every field has a
 * default, so PeriodRecordDetail() with no arguments is valid and each list starts empty rather
 * than null. Its periods, discounts and plans lists hold the nested period, discount and plan
 * types.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Only remark, name and teacherInfo can be null. Callers can iterate the lists without null
 * checks, and copy() and equals come from the data class.
 */
data class PeriodRecordDetail(
                              val type: Int = 150,                    // 记录类型
                              val time: Long = 0,                     // 交易时间
                              val amount: Float = 0f,                  // 有效课时
                              val money: Int = 0,                     // 金钱
                              val remark: String? = null,             // 描述
                              val periods: List<PeriodLevel> = listOf(),       // 标准班课时详情
                              val discounts: List<PeriodRecordDiscountDetail> = listOf(),// 专项课时详情
                              val name: String? = null,              // 标准班名称
                              val plans: List<PlanInfo> = listOf(),            // 订单所涉及的年级／科目／方案列表
                              val teacherInfo: PeriodTeacherInfo? = null         // 教师信息
                              ) : Serializable
