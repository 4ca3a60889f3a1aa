/*
 * Declares homework status codes as compile-time constants, and the source-only annotation is gone
 * after compilation.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class HomeworkStatusDef{
    companion object {
        const val UNFINISHED = 1
        const val FINISHED = 2
    }
}
