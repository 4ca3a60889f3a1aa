package com.allalix.fudao.download

/**
 * Posted on RxBus by DownloadManager whenever a lesson's download state changes: the lesson, its
 * progress (0-100) and the new state (LessonDownloadStatusDef).
 */
data class DownloadEvent(val lessonId: String, val progress: Int, val state: Int)
