/*
 * Holds filter choices, score, rank and paging values for a request, mapped to JSON by Gson; the
 * class also implements java.io.Serializable.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Three code fields are sent under dotted JSON keys such as "college.province", while their
 * display-name fields keep their property names; paging starts at page 1 with 10 rows.
 */
data class ZntbFormReq(
    var isNewGk:Boolean =false,

    @SerializedName(value ="college.province")
    var collegeProvince: String="",
    var collegeProvinceName: String="",
    @SerializedName(value = "college.type")
    var collegeType: String="",
    var collegeTypeName: String="",
    @SerializedName(value ="major.first_class")
    var majorFirstClass: String="",
    var majorFirstName:String="",
    var category: String="",
    var categoryName: String="",
    var subjects: String="",
    var subjectsName:String="",
    var score:String ="",
    var  rank:String="",
    var formType:Int=0,
    var pageSize:Int=10 ,//每页展示几条数据
    var pageNum:Int=1,//要查看第几页的数据
    var FuncCount:Int=1

    ): Serializable
