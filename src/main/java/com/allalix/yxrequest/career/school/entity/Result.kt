/*
 * Holds a report id and its creation time, read by Gson from report_id and create_time, with
 * create_time kept as a Long.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Result(
    @SerializedName("report_id")
    var reportId: String = "",
    @SerializedName("create_time")
    var createTime: Long = 0
): Serializable
