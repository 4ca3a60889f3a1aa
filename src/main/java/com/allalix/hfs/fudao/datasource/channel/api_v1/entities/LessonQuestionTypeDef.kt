/*
 * Source-only annotation whose companion holds two integer question-type constants, 1 and 2.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class LessonQuestionTypeDef {
    companion object {
        const val KB = 1
        const val TEACHER = 2
    }
}
