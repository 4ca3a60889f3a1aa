/*
 * Serializable pairing of a major's name with a drawable resource id.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import androidx.annotation.DrawableRes
import java.io.Serializable

data class MajorItem(
    val majorName:String,
    @DrawableRes val majorIcon:Int
):Serializable
