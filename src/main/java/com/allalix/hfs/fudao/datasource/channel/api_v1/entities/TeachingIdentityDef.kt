/*
 * Defines teacher identity codes 1 to 5 under a source-only annotation and turns a code into its
 * Chinese label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 教学中老师身份定义说明
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TeachingIdentityDef {

    companion object {
        /**在职老师*/
        const val ZAI_ZHI = 1
        /**机构老师*/
        const val JI_GOU = 2
        /**专职老师*/
        const val ZHUAN_ZHI = 3
        /**大学生(实习)*/
        const val DA_XUE_SHI_XI = 4
        /**大学生(在校)*/
        const val DA_XUE_ZAI_XIAO = 5

        /**
         * Codes outside 1 to 5, such as 0 or 6, fall to the else branch and yield an empty string.
         */
        fun parseMsg(type: Int): String = when (type) {
            ZAI_ZHI -> "在职老师"
            JI_GOU -> "机构老师"
            ZHUAN_ZHI -> "专职老师"
            DA_XUE_SHI_XI -> "大学生(实习)"
            DA_XUE_ZAI_XIAO -> "大学生(在校)"
            else -> ""
        }
    }
}
