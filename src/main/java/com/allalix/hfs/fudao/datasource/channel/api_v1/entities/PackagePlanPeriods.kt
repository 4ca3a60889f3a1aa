/*
 * Pairs a period number with a level: the level defaults to 1 and the period to 0.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PackagePlanPeriods(val period: Int = 0,
                              val level: Int = 1

) : Serializable, Parcelable
