/*
 * Gson model for one Province entry: a numeric id, a name and a sort_rank.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * sortRank is kept as a String; id defaults to 0 when missing.
 */
data class Province(@SerializedName("id") var id: Int = 0,
                    @SerializedName("name") var name: String = "",
                    @SerializedName("sort_rank") var sortRank: String = ""):Serializable
