/*
 * Holds one course pack record mapped from JSON by Gson, with pack, section and teacher fields
 * side by side plus nested chapter, section, teacher and recommendation lists.
 */
package com.allalix.yxrequest.career.famous.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and fields missing from
 * the JSON keep these values.
 */
data class CoursePackDetail(
    val platform_source: Int = 0,
    val _id: String = "",
    val pack_grade: Int = 0,
    val pack_type: Int = 0,
    val pack_subject: Int = 0,
    val pack_version: Int = 0,
    val pack_material: Int = 0,
    val pack_intro: String = "",
    val pack_imgurl: String = "",
    val pack_name: String = "",
    val section_num: Int = 0,
    val pack_sort: Int = 0,
    @SerializedName("[chapters]") val chapters: List<Chapter> = listOf(),
    val  visit_count:String="",
    val  real_visit_count:Long=0,
    val teachers: List<Teacher> = listOf(),
    val pack_id: String = "",
    val section_name: String = "",
    val section_time: Int = 0,
    val section_sort: Int = 0,
    val sections: List<Section> = listOf(),
    val teacher_name: String = "",
    val teacher_intro: String = "",
    val teacher_desc: String = "",
    val teacher_imgurl: String = "",
    val packs: List<RecommendationEntity> = listOf(),
):Serializable{
    /**
     * Body properties sit outside the data-class equals, hashCode, copy and toString, and are set
     * after construction.
     */
    var subject :String? =""
    var section_id:String=""
    var chapter_id =0
    var seekTime=0L
}
