package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * 赠课
 */

@Parcelize
data class PackageGift(
        val level: Int = 1,
        val period: Int = 0
) : Serializable, Parcelable
