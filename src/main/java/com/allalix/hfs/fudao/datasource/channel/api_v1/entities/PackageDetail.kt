/*
 * Holds the details of a course package: fees, counts, subjects and nested lists. Every property
 * has a default, so any of them can be left out when it is built.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @desp 课程包详情相关实体
 *
 */

data class PackageDetail(
        val allFee: Int = 0,
        val classCount: Int = 0,
        val finalFee: Int = 0,
        val name: String = "",
        val packageLevel: Int? = null,
        val suggestDurationMonth: Int = 0,
        val suggestStudyFrequency: Int = 0,
        /**
         * 提升点
         */
        val fdTarget: String = "",
        val suitSubjects: List<Int> = emptyList(),
        /**
         * 赠课数
         */
        val presents: List<Present> = emptyList(),
        /**
         * 班主任，学管，备课老师
         */
        val classServices: List<ClassService> = emptyList(),
        /**
         * 单元列表
         */
        val units: List<PackageUnit> = emptyList(),
        val userFeedbacks: List<UserFeedback> = emptyList(),
        val pictures: List<Picture> = emptyList()
) : Serializable {
    /**
     * Rebuilt on each access as a new list, with one string per code in suitSubjects in the same
     * order, so an empty suitSubjects gives an empty list.
     */
    val subjects: List<String>
        get() = arrayListOf<String>().apply {
            // Each code goes through parser2TypeDef, and that result through parseMsg to get the
            // string.
            suitSubjects.forEach { subject ->
                add(SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(subject)))
            }
        }
}
