/*
 * Parcelable and Serializable value holding an id, name and intro, each empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
data class PackagePlanService (
    val id:String = "",
    val name:String = "",
    val intro:String = "") : Serializable, Parcelable{
}
