/*
 * Holds query settings: year numbers, grouped option lists, subjects and reform fields, all
 * mutable.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CommonQueryOptions(

    @SerializedName(value = "gk_year")
    var gkYear: Int = 0,
    @SerializedName(value = "latest_year")
    var latestYear: Int = 0,
    var options: LinkedHashMap<String, ArrayList<Option>> = LinkedHashMap(),
    var subjects: ArrayList<Subjects> = ArrayList(),
    // 新高考试点状态
    @SerializedName(value = "xgk_state")
    var xgkState: Int,
    // 改革类型
    @SerializedName(value = "tb_type")
    var tbType: Int,
    // 改革名称
    @SerializedName(value = "xgk_type")
    var xgkType: String
) : Serializable
