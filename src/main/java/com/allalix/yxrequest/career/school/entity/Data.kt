package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *            "data": {
 "paper_id": 5,
 "paper_type": 2
 }
 */
data class Data(@SerializedName("paper_id")
                var paperId: Long = 0,
                @SerializedName("paper_type")
                var paperType: Int = 0) : Serializable
