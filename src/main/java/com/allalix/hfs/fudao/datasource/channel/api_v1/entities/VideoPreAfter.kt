/*
 * A video entry that can be passed in intents or bundles as either Parcelable or Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only the constructor properties to the parcel.
 */
@Parcelize
data class VideoPreAfter(val id:String = "",
                         val name: String = "",
                         val url: String = "",
                         val duration: Long = 0,
                         val icon: String = "") : Serializable, Parcelable {
}
