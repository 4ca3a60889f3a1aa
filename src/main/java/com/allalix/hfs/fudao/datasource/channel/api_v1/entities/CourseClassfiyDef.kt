/*
 * Defines the four course-type codes as a source-retained IntDef, so lint can check Int arguments,
 * and turns each code into its Chinese display label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * @description 课程类型
 */

@IntDef(CourseClassfiyDef.JZTB, CourseClassfiyDef.KQCG, CourseClassfiyDef.KQFX, CourseClassfiyDef.KHFX)
@Retention(AnnotationRetention.SOURCE)
annotation class CourseClassfiyDef {

    companion object {

        const val JZTB = 1//精准同步课

        const val KQCG = 2//考前冲关课

        const val KQFX = 3//考前复习课

        const val KHFX = 4//考后分析课

        fun parseMsg(@CourseClassfiyDef type: Int): String {
            return when (type) {
                JZTB -> {
                    "精准同步课"
                }
                KQCG -> {
                    "考前冲关课"
                }
                KQFX -> {
                    "考前复习课"
                }
                else -> {
                    "考后分析课"
                }

            }
        }
    }
}
