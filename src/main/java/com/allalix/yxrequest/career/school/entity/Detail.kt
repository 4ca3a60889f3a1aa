/*
 * Holds one section's detail as parsed from JSON by Gson, with nested article, tool and video
 * lists; Serializable lets the whole object graph be written with Java serialization.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Detail(
        @SerializedName("[articles]")
        var articles: List<Article> = emptyList(),
        @SerializedName("cover_img")
        var coverImg: String?,
        @SerializedName("create_time")
        var createTime: String?,
        @SerializedName("_id")
        var id: String?,
        var name: String?,
        @SerializedName("power_id")
        var powerId: Int?,
        @SerializedName("section_no")
        var sectionNo: Int?,
        @SerializedName("[tools]")
        var tools: List<Tool> = emptyList(),
        var type: Int?,
        @SerializedName("update_time")
        var updateTime: String?,
        @SerializedName("[videos]")
        var videos: List<Video> = emptyList(),
        var desc: String?) : Serializable
