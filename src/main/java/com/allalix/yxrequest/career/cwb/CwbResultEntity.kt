/*
 * Holds one page of a paged JSON result: the Item list plus page number, size, page count and
 * totals.
 */
package com.allalix.yxrequest.career.cwb

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The capitalised keys B_total, C_total and W_total map to lower-camel properties; absent fields
 * default to 0 and an empty list.
 */
data class CwbResultEntity(
        @SerializedName("B_total")
        var bTotal: Int = 0,
        @SerializedName("C_total")
        var cTotal: Int = 0,
        @SerializedName("list")
        var list: ArrayList<Item> = arrayListOf(),
        @SerializedName("pageNum")
        var pageNum: Int = 0,
        @SerializedName("pageSize")
        var pageSize: Int = 0,
        @SerializedName("pageTotal")
        var pageTotal: Int = 0,
        @SerializedName("total")
        var total: Int = 0,
        @SerializedName("W_total")
        var wTotal: Int = 0
) : Serializable
