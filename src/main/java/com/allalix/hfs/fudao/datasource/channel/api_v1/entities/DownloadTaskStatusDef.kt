/*
 * Source-retained IntDef that lists the integer states of a download task, so lint can flag
 * annotated Int values outside 1 to 5.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * Only these five constants pass the lint check; the annotation is dropped at compile time and
 * checks nothing at run time.
 */
@IntDef(DownloadTaskStatusDef.WAITING,
        DownloadTaskStatusDef.DOWNLOADING,
        DownloadTaskStatusDef.PAUSE,
        DownloadTaskStatusDef.COMPLETE,
        DownloadTaskStatusDef.CANCEL)
@Retention(AnnotationRetention.SOURCE)
annotation class DownloadTaskStatusDef {
    companion object {
        const val WAITING = 1//等待下载
        const val DOWNLOADING = 2//下载中
        const val PAUSE = 3//下载暂停
        const val COMPLETE = 4//下载完成
        const val CANCEL = 5//下载取消
    }
}
