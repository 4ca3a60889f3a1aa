package com.allalix.yxrequest.career.cwb

import com.google.gson.annotations.SerializedName
import com.allalix.yxrequest.career.Intelligence.Subject
import java.io.Serializable

/**
 * Every field has a default, so Gson keeps these defaults for missing keys;
 * options keeps JSON key order.
 */
data class LevelOptions(
    @SerializedName("xgk_state")
    var xgkState: Int = -1,
    @SerializedName("gk_year")
    var gkYear: Int = 0,
    @SerializedName("latest_year")
    var latestYear: Int = 0,
    var options: LinkedHashMap<String, ArrayList<Option>> = linkedMapOf(),
    @SerializedName("subjects")
    var subjects: ArrayList<Subject> = arrayListOf(),
    @SerializedName("xgk_type")
    var xgkType: String = ""
) : Serializable
