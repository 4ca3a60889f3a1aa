/*
 * Pairs an id with a name; @Parcelize makes it Parcelable, and it is also Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoInfo(val id : String = "" , val name : String="") : Serializable,Parcelable
