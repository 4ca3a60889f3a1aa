/*
 * Holds a literacy package's name, description and dimension list from the constructor, plus
 * mutable scores, progress and radar-chart lists that start at zero or empty and are not computed
 * inside the class.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 素质包/能力包详情
 */
data class LiteracyDetail(
    /**
     * 能力包名
     */
    val subjectGoalsName: String = "",
    /**
     * 简介
     */
    val subjectGoalsDesc: String = "",
    /**
     * 维度
     */
    val dimension: List<LiteracyDimension> = emptyList()) : Serializable {
    /**
     * 当前能力值
     */
    var curScore: Float = 0f

    /**
     * 目标能力值
     */
    var goalScore: Float = 0f

    /**
     * 起始能力值
     */
    var initScore: Float = 0f

    /**
     * 完成度
     */
    var progress: Int = 0

    /**
     * 雷达图的参数：1、初始分数数组，2、提升幅度数组，
     * 3、当前分数覆盖层坐标点数组,4、目标分数覆盖层坐标点数组
     */
    val radarData = arrayListOf(ArrayList<Float>(), ArrayList(), ArrayList(), ArrayList())

    /**
     * Declared in the class body, so this list, like the score fields and radarData, is left out
     * of the data class's equals, hashCode, toString and copy, and a copy starts with it empty.
     */
    val dimensionTitle = ArrayList<String>()

    /**
     * 维度描述
     */
    val dimensionDescription = ArrayList<DimensionDirection>()
}
