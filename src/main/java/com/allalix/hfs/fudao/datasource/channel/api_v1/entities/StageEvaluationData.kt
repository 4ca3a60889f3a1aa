package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @description 阶段性测评
 */
data class StageEvaluationData(val total: Int = 0, val list: List<StageEvaluation> = emptyList()): Serializable
