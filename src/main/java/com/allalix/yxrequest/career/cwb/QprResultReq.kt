/*
 * Holds the parameters of a result query as one flat object that Gson can serialize. Every string
 * filter defaults to empty, and paging defaults to the first page of ten rows.
 */
package com.allalix.yxrequest.career.cwb

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class QprResultReq(
        var category: String = "",
        var subjects: String = "",
        var score: String = "",
        var rank: String = "",
        var display: String = "",
        var batch: String = "",
        @SerializedName("college.province") var collegeProvince: String = "",
        @SerializedName("college.level") var collegeLevel: String = "",
        @SerializedName("college.attach") var collegeAttach: String = "",
        @SerializedName("college.type") var collegeType: String = "",
        @SerializedName("college.is_985") var collegeIs985: String = "",
        @SerializedName("college.is_211") var collegeIs211: String = "",
        @SerializedName("college.is_double_top") var collegeIsDoubleTop: String = "",
        @SerializedName("college.has_gc") var collegeHasGc: String = "",
        @SerializedName("college.is_independent") var collegeIsIndependent: String = "",
        @SerializedName("college.is_private") var collegeIsPrivate: String = "",
        @SerializedName("major.first_class") var majorFirstClass: String = "",
        var pageSize: Int = 10,
        var pageNum: Int = 1,
        var FuncCount: Int = 1

) : Serializable
