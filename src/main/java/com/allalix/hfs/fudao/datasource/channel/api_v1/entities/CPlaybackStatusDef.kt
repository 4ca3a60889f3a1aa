/*
 * Groups the string codes for a lesson's recording state; with SOURCE retention the annotation is
 * gone after compiling, leaving only these constants.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 录课状态
 */
@Retention(AnnotationRetention.SOURCE)
annotation class CPlaybackStatusDef {
    /**
     * Values are plain Strings, so nothing at runtime checks them.
     */
    companion object {
        const val LESSON_NOT_EXIST = "lessonNotExist"
        const val LESSON_NOT_FINISH = "lessonNotFinish"
        const val PLAYBACK_NOT_GENERATED = "playbackNotGenerated"
        const val PLAYBACK_SUCCESS_GENERATED = "playbackSuccessGenerated"
        const val PLAYBACK_FAILED_GENERATED = "playbackFailedGenerated"
        const val PLAYBACK_NOT_VIDEO = "playbackNotVideo"

    }
}
