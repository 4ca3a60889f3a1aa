/*
 * Gson fills undergraduate from the JSON key "1" and specialty from the key "2", each a Category
 * list.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FirstClass(
    @SerializedName("1")
    val undergraduate: List<Category>,
    @SerializedName("2")
    val specialty: List<Category>
) : Serializable
