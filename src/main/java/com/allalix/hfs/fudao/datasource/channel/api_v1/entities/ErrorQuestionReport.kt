/*
 * Summarizes a practice session, with the answers map keeping insertion order.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ErrorQuestionReport(
        val practiceTime:Int,
        val practiceQuestionCount:Int,
        val practiceCorrectRate:String,
        val answers:LinkedHashMap<String,ErrorQuestoionReportAnswersDetail>

):Serializable
