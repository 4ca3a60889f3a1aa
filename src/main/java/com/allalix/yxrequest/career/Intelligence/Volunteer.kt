/*
 * Holds one record pairing a college and a major with batch, category and rank or score figures,
 * decoded from JSON by Gson using the key named in each SerializedName annotation.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson uses; a
 * key missing from the JSON keeps "", 0 or a fresh College or Major, but an explicit JSON null
 * overwrites the default. Java serialization of an instance also needs College and Major to be
 * Serializable, or it throws NotSerializableException.
 */
data class Volunteer(

    @SerializedName("enroll_forward")
    var enrollForward: String = "",
    @SerializedName("archive_rank")
    var archiveRank: String = "",
    @SerializedName("archive_score")
    var archiveScore: String = "",
    @SerializedName("avg_rank")
    var avgRank: String = "",
    @SerializedName("avg_score")
    var avgScore: String = "",
    @SerializedName("batch")
    var batch: Int = 0,
    @SerializedName("batch_level")
    var batchLevel: Int = 0,
    @SerializedName("batch_level_name")
    var batchLevelName: String = "",
    @SerializedName("batch_name")
    var batchName: String = "",
    @SerializedName("category")
    var category: Int = 0,
    @SerializedName("category_name")
    var categoryName: String = "",
    @SerializedName("college")
    var college: College = College(),
    @SerializedName("college_id")
    var collegeId: Int = 0,
    @SerializedName("college_level")
    var collegeLevel: Int = 0,
    @SerializedName("college_province_id")
    var collegeProvinceId: Int = 0,
    @SerializedName("data_year")
    var dataYear: Int = 0,
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("major")
    var major: Major = Major(),
    @SerializedName("max_rank")
    var maxRank: String = "",
    @SerializedName("max_score")
    var maxScore: String = "",
    @SerializedName("min_rank")
    var minRank: String = "",
    @SerializedName("min_score")
    var minScore: String = "",
    @SerializedName("pr")
    var pr: Int = 0,
    @SerializedName("rank")
    var rank: String = "",
    @SerializedName("score")
    var score: String = ""
) : Serializable
