/*
 * A source-retained annotation whose companion holds three integer lifecycle codes: weekly repeat,
 * one-time and daily repeat.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

//周期性 1:周一至周日 2:一次性
@Retention(AnnotationRetention.SOURCE)
annotation class FreeTimeLifeCycleDef {
    companion object {
        /**
         * 循环周
         */
        const val ONE = 1
        /**
         * 一次性
         */
        const val TWO = 2
        /**
         * 循环天
         */
        const val THREE = 3
    }
}
