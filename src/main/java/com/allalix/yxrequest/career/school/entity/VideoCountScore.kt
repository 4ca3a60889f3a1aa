package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 视频积分
 */
data class VideoCountScore(
    /* 平均分 */
    @SerializedName("avg_rate")
    var avgRate: Float = 0f,
    /* 总积分 */
    @SerializedName("score")
    var score: String = ""
): Serializable
