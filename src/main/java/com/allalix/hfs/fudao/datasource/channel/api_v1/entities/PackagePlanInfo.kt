/*
 * Describes one package plan (grade, subject, mode, schedule numbers, services and periods) as a
 * value that can be passed between Android components either as a Parcelable or by Java
 * serialization.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so an instance can be built with no arguments; prices and isCheck
 * are mutable, and because they are constructor properties, changing them changes equals and
 * hashCode.
 */
@Parcelize
data class PackagePlanInfo(
        val id: String = "",
        val name: String = "",

        /**
         *  是否是定制化的课程
         */
        val isCustom: Boolean = false,

        val grade: String = "",
        val subject: String = "",
        val mode: String = "",
        val teachingMaterial: String = "",
        val semester: String = "",
        val frequency: Int = 0,
        val duration: Int = 0,

        /**
         * 课程服务
         */
        val services: List<PackagePlanService> = emptyList(),
        /**
         * 学段
         */
        val periods: List<PackagePlanPeriods> = emptyList(),

        // 价格
        var prices: Int = 0,

        // 是否勾选 默认是需要勾选的
        var isCheck: Boolean = true
) : Serializable, Parcelable
