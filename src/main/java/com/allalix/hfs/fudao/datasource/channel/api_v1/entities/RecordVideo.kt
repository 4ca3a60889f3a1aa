/*
 * Video entry with id, url, name, icon, knowledge id and duration; Parcelize generates its
 * Parcelable implementation.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecordVideo(
  val id: String = "",
  val url: String = "",
  val name: String = "",
  val knowledgeId: Long = 0L,
  val duration: Long = 0L,
  val icon: String = ""
) : java.io.Serializable, Parcelable
