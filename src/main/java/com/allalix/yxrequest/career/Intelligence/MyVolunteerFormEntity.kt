package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 我的志愿表格
 */

data class MyVolunteerFormEntity(@SerializedName("list") var list: ArrayList<Volunteer> = arrayListOf(),
                                 @SerializedName("pageNum") var pageNum: Int = 0,
                                 @SerializedName("pageSize") var pageSize: Int = 0,
                                 @SerializedName("pageTotal") var pageTotal: Int = 0,
                                 @SerializedName("total") var total: Int = 0) : Serializable
