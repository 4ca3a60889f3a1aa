/*
 * Groups the teacher type codes 1 to 3 as Int constants under an annotation kept only in source,
 * so it adds no runtime check.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 老师类型定义说明
 */
@Retention(AnnotationRetention.SOURCE)
annotation class TeacherTypeDef {

    companion object {
        /**正常老师*/
        const val NORMAL: Int = 1
        /**体验课老师*/
        const val TIYAN = 2
        /**会学老师*/
        const val HUIXUE: Int = 3
    }
}
