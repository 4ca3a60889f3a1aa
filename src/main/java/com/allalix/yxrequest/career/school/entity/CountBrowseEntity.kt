/*
 * Holds a browse count read from the browser_count key; it starts at zero when omitted from
 * construction.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CountBrowseEntity(
        @SerializedName("browser_count")
        var browserCount: Long = 0
) : Serializable
