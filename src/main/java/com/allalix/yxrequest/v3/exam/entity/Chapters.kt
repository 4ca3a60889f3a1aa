/*
 * Serializable chapter record with a name, two integer scores, a rank string and a string list,
 * all defaulting to empty or zero.
 */
package com.allalix.yxrequest.v3.exam.entity

import java.io.Serializable

data class Chapters(
    var chapterName: String = "",
    var chapterScore: Int = 0,
    var score: Int = 0,
    var chapterRankPart: String = "",
    var powers: ArrayList<String> = arrayListOf()
): Serializable
