/*
 * Holds the after-class review state of one lesson: which review sections are shown, and the
 * cards, videos, three-color notes and homework that fill them. The show flags and content lists
 * are var, so they can be replaced after construction. The lesson id, lesson type, report
 * readiness and session id are fixed once the object is built.
 */
package com.allalix.fudao.lesson.detail.adapter

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonHomework
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCardNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThreeColorNote

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance has lessonType 2, all four sections
 * switched on and no content.
 */
data class DetailReviewInfoNew(val lessonId: String = "", val lessonType: Int = 2,
                               val isFdReportReady: Boolean = false,
                               var showReviewCard: Boolean = true,
                               var showReviewVideo: Boolean = true,
                               var showReviewNote: Boolean = true,
                               var showErrorQuestion: Boolean = true,
                               var reviewCards: List<PrepareAndReviewCardNew> = emptyList(),
                               var reviewVideos: List<PrepareAndReviewVideo> = emptyList(),
                               var threeColorNotes: List<ThreeColorNote> = emptyList(),
                               var homework: LessonHomework = LessonHomework(),
                               val sessionId: String = "") : Serializable
