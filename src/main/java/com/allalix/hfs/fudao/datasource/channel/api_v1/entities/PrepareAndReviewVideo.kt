package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * 备课视频，复习回顾相关都是使用此类
 */
@Parcelize
data class PrepareAndReviewVideo(
    val cover: String = "",
    val duration : Float = 0F,
    val url : String = "",
    val name : String = ""
) : Serializable , Parcelable
