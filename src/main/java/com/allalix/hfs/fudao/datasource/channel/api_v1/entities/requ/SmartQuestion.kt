/*
 * Holds one question's id, answers, answer pictures, duration, source type and question type as a
 * Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Every field has a default, so questionType is 1 unless given.
 */
data class SmartQuestion(
    val id: String = "",
    val userAnswer: List<String> = emptyList(),
    val answerPic: List<String> = emptyList(),
    val duration: Int = 0,
    val answer: List<String> = emptyList(),
    val fromType: String = "",
    val questionType: Int = 1,
) : Serializable
