/*
 * Integer codes for whether a lesson starts on the hour (1) or on the half hour (2).
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
public annotation class StartTimeTypeDef {
    companion object {
        /**
         * 整点课
         */
        const val INTEGRAL = 1
        /**
         * 半点课
         */
        const val HALF = 2
    }
}
