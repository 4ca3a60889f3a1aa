package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 能力诊断数据, 成绩单
 */
data class DiagnosisInfo(
        val basicKnowledge: String,
        val subjectAbility: String,
        val memoryAbility: String,
        val understandAbility: String,
        val studyHabit: String,
        val answerSkill: String
) : Serializable
