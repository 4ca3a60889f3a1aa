package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 学习计划报告，课程分层听课分数
 */

data class PlanSummaryLevelScores(val level: Int = 0, val score: Float = 0.0f) : Serializable
