/*
 * Holds one section record that Gson fills from snake_case JSON keys such as charter_no and
 * cover_img.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id, name and status have no annotation, so they map to keys of the same names.
 */
data class Section(
    @SerializedName("charter_no")
    var charterNo: Int = 0,
    @SerializedName("cover_img")
    var coverImg: String = "",
    var id: String = "",
    @SerializedName("lock_cover_img")
    var lockCoverImg: String = "",
    var name: String = "",
    var status: Int = 0,
    @SerializedName("studying_num")
    var studyingNum: Long = 0
):Serializable
