/*
 * Name, content and image strings; @Parcelize generates the Parcelable code, and Serializable is
 * also kept.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CardPreAfter(val name:String="",val content :String="",val image:String = ""): Serializable, Parcelable
