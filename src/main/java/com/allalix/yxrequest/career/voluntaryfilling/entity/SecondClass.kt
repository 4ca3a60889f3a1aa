package com.allalix.yxrequest.career.voluntaryfilling.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 专业二级分类
 */
data class SecondClass(
        @SerializedName("_id") val id: Int,
        val first_class: Int,
        val name: String
) : Serializable
