/*
 * Chat type codes, kept in the companion object of a source-retained annotation.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class ChatTypeDef {
    companion object {
        const val MY_WRITE = 1//1自己写的
        const val ONE_TO_ONE = 2//2一对一
    }
}
