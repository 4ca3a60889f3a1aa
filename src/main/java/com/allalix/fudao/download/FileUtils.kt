/*
 * Deletes a lesson's download folder and checks whether it holds any files, both under
 * DownloadManager.parentFile.
 */
package com.allalix.fudao.download

import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import java.io.File

object FileUtils {
    /**
     * 删除课次文件
     */
    fun deleteLessonFiles(lesson: HistoryLessonInfo) {
        val file = File(DownloadManager.parentFile, lesson.lessonId)
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.let {
                for (f in it) {
                    // Only direct children are deleted before the folder itself.
                    f.delete()
                }
            }
            file.delete()
        }
    }

    /**
     * 课次文件是否存在
     */
    fun hasLessonFiles(lesson: HistoryLessonInfo): Boolean {
        val file = File(DownloadManager.parentFile, lesson.lessonId)
        val listFiles = file.listFiles()
        // listFiles is null when the path is missing or is not a folder, so both cases give false.
        return file.exists() && file.isDirectory && listFiles != null && listFiles.isNotEmpty()
    }
}
