package com.allalix.fudao.download

import com.liulishuo.okdownload.DownloadTask

/**
 * Keeps the session id of a playback video on its download task.
 */
object TagUtil {
    private const val KEY_SESSION_ID = 1

    fun saveSessionId(task: DownloadTask, sessionId: String) {
        task.addTag(KEY_SESSION_ID, sessionId)
    }
}
