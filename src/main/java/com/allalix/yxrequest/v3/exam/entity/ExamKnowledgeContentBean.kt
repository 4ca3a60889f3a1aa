/*
 * Serializable exam result holding a list of Chapters plus provincial rank, provincial total,
 * score and total score, each defaulting to empty or zero.
 */
package com.allalix.yxrequest.v3.exam.entity

import java.io.Serializable

data class ExamKnowledgeContentBean(
    var chapters: ArrayList<Chapters> = arrayListOf(),
    var provincialRank: Int = 0,
    var provincialTotal: Int = 0,
    var score: Int = 0,
    var totalScore: Int = 0
): Serializable
