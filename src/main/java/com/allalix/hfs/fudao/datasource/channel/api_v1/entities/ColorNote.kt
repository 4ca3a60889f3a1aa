package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * 英文笔记的实体类
 * */
@Parcelize
data class ColorNote(
        val id: String = "",
        val url: String = "",
        val name: String = ""
) : Serializable, Parcelable
