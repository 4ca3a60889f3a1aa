/*
 * Resource-kind Int constants, plus an annotation for marking classes, types, properties or
 * parameters that hold them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Source retention means the compiler drops it, so it is invisible at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPE,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER
)
annotation class HfsResourceTypeDef {
    companion object {
        const val DOCUMENT = 1
        const val PICTURE = 2
        const val COURSEWARE = 3
    }
}
