/*
 * Wraps one nullable Detail, which Gson reads from the JSON key detail.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CareerSchoolDetail(
        @SerializedName("detail")
        var detail: Detail?
) : Serializable
