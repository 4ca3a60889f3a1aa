/*
 * Holds one student's feedback on a package plan: who they are, their school, counts of study days
 * and periods, a reason, and screenshot strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PackagePlanDetailFeedback(
        val studentUsername: String = "",
        val studentName: String = "",
        val schoolName: String = "",
        val studyDays: Int = 0,
        val studyPeriods: Int = 0,
        val reason: String = "",
        val screenshots: List<String> = emptyList() // 全是图片
) : Serializable, Parcelable
