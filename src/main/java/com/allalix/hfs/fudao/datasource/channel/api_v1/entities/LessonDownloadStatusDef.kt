package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 回放下载状态常量（与 DownloadManager 保存的 status 相同）：1 未下载，2 下载中，3 已暂停，4 等待下载，5 已下载，6 下载失败
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LessonDownloadStatusDef {

    companion object {
        /**
         * 未下载
         */
        const val NOT_DOWNLOAD = 1
        /**
         * 下载中
         */
        const val DOWNLOADING = 2
        /**
         * 已暂停
         */
        const val PAUSED = 3
        /**
         * 等待下载
         */
        const val WAITING = 4
        /**
         * 已下载
         */
        const val FINISHED = 5
        /**
         * 下载失败
         */
        const val FAILED = 6

        fun parser2TypeDef(t: Int): Int = when (t) {
            DOWNLOADING, PAUSED, WAITING, FINISHED, FAILED -> t
            else -> NOT_DOWNLOAD
        }
    }
}
