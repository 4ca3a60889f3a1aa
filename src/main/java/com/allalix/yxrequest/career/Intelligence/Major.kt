/*
 * Gson model pairing a count with the list of major names it belongs to.
 */
package com.allalix.yxrequest.career.Intelligence

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON key is literally "[major_name]", brackets included.
 */
data class Major(@SerializedName("count") var count: Int=0,
                 @SerializedName("[major_name]") var majorName: List<MajorName> = arrayListOf()):Serializable
