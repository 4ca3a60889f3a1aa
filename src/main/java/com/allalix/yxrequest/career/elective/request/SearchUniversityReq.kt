/*
 * Search request for universities, built from the student's province, year, subjects and major
 * text, plus optional college filters and paging. Each value is a mutable property, so one
 * instance can be edited and sent again.
 */
package com.allalix.yxrequest.career.elective.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SearchUniversityReq(
        var province: Int,
        var year: Int,
        var subjects: String,
        @SerializedName("major_txt")var major: String,
        @SerializedName("college_id")var collegeId: String?,
        @SerializedName("college_name")var collegeName: String?,
        @SerializedName("college_province")var collegeProvince: String?,
        @SerializedName("college_level")var collegeLevel: String?,
        @SerializedName("college_attach")var collegeAttach: String?,
        @SerializedName("college_type")var collegeType: String?,
        @SerializedName("college_is_985")var collegeIs985: String?,
        @SerializedName("college_is_211")var collegeIs211: String?,
        @SerializedName("college_is_double_top")var collegeIsDoubleTop: String?,
        @SerializedName("college_has_gc")var collegeHasGc: String?,
        @SerializedName("college_is_independent")var collegeIsIndependent: String?,
        @SerializedName("college_is_private")var collegeIsPrivate: String?,
        var pageSize: Int = 10,
        var pageNum: Int = 1,
        @SerializedName("is_mobile")var isMobile: Boolean = true
) : Serializable{

}
