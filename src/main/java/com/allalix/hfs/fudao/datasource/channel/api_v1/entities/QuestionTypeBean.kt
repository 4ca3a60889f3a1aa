/*
 * One question type with count and score; suggestTime lives outside the constructor, so data-class
 * equality and copy ignore it.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class QuestionTypeBean constructor(
    val type: String = "",
    val count: Int = 0,
    val score: Int = 0,
) : Serializable {
    //额外的 建议时间
    var suggestTime = 40
}
