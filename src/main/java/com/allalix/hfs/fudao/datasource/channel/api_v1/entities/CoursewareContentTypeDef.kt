/*
 * Declares the two courseware content codes, 1 and 2, as a source-retained IntDef so lint can
 * check Int values.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * @description 课件类型
 */
@IntDef(CoursewareContentTypeDef.JSON, CoursewareContentTypeDef.PIC)
@Retention(AnnotationRetention.SOURCE)
annotation class CoursewareContentTypeDef {
    companion object {
        const val JSON = 1
        const val PIC = 2
    }
}
