/*
 * Groups the Int codes for learning-report entries; SOURCE retention drops the annotation at
 * compile time, so nothing checks these values at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * description: 课程中学习报告，点击进入对应的content
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LearnTypeDef {
    companion object {
        const val VIEW_LESSON_SESSION = 1
        const val VIEW_LESSON_REPORT = 2

        const val ACK_HOMEWORK = 3
        const val VIEW_HOMEWORK_REPORT = 4

        const val VIEW_PLAYBACK = 5
    }
}
