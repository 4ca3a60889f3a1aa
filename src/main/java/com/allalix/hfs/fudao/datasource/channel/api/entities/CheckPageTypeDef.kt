/*
 * Groups the page type values HOME 0, ABOUT 1 and OTHER 2. The annotation is kept only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class CheckPageTypeDef {
    companion object {
        const val ABOUT: Int = 1
        const val HOME: Int = 0
        const val OTHER: Int = 2
    }
}
