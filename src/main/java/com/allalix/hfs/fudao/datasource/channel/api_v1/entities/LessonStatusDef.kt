/*
 * Source-only annotation holding two lesson status constants as strings, "1" and "2".
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class LessonStatusDef {
    companion object {
        const val NOT_DONE = "1"
        const val HAD_DONE = "2"
    }
}
