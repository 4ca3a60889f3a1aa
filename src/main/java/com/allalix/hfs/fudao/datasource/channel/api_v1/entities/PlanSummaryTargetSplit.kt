package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 学习计划报告目标拆解
 * */
data class PlanSummaryTargetSplit(val month: Int = 0,
                                  val period: Int = 0,
                                  val frequency: String = "",
                                  val questionCount: String = "") : Serializable
