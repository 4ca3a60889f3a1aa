/*
 * Serializable record in which every field has a default, so Kotlin also generates a no-argument
 * constructor and unset values fall back to zero or empty text.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

data class LatestRaiseInfo(
        //基础班分数提分范圍分数
        val baseRaiseScore: Float = 0F,
        //基础班分数提分范圍分数,格式化处理
        val baseRaiseScoreS: String = "",
        val examId: Long = 0,
        val hardRaiseScore: Float = 0F,
        val level: String = "",
        val lastExamViewed: Int = 0,
        val m3NotViewed: Int = 0,
        val allViewed: Int = 0,
        val scoreRange : Int = -1
) : Serializable
