/*
 * Holds a name, id and url, each empty by default, passable as Parcelable or Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThreeColorNote(
        val name: String = "",
        val id: String = "",
        val url: String = ""

) : Serializable, Parcelable
