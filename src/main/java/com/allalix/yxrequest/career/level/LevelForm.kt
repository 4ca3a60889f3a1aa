/*
 * Holds one row of a level query, with a score range, rank and rank area kept as strings, plus
 * paging fields. Gson maps the snake_case JSON keys onto these fields.
 */
package com.allalix.yxrequest.career.level

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class LevelForm(
        var pageNums: ArrayList<Int> = arrayListOf(),
        var pageNum: Int = 0,
        var count: Int = 0,
        @SerializedName("max_score")
        var maxScore: String = "",

        @SerializedName("min_score")
        var minScore: String = "",
        var rank: String = "",

        @SerializedName("rank_area")
        var rankArea: String = ""
) : Serializable
