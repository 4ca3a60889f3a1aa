/*
 * Serializable category record; Gson maps its id from the JSON key "_id", and majorIcon must be a
 * drawable resource id.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Category(
        @SerializedName("_id")
        val id: Int,
        val code: String,
        val level: Int,
        val name: String,
        @DrawableRes
        val majorIcon: Int
) : Serializable
