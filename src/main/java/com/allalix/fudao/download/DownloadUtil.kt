/*
 * Gives the playback cache folder, the free and total bytes of external storage through StatFs,
 * byte counts as decimal gigabytes, and whether a session's video file exists.
 */
package com.allalix.fudao.download

import android.os.Environment
import android.os.StatFs
import com.allalix.fudaoutil.util.FileCacheUtil
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object DownloadUtil {

    val playbackCacheDir: File
        get() = FileCacheUtil.getPlaybackDir()


    val availableSize: Long
        get() {
            val file = Environment.getExternalStorageDirectory()
            val statFs = StatFs(file.path)
            val blockSize = statFs.blockSize
            // Converting to Long before multiplying keeps large volumes from overflowing Int.
            return statFs.availableBlocks.toLong() * blockSize
        }

    val totalSize: Long
        get() {
            val file = Environment.getExternalStorageDirectory()
            val statFs = StatFs(file.path)
            val blockSize = statFs.blockSize
            return statFs.blockCount.toLong() * blockSize
        }

    private val decimalFormat = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))

    fun toGigabytes(size: Long): Double = decimalFormat.format(size.toDouble() / 1000000000).toDouble()


    fun isDownloaded(lessonId: String, sessionId: String): Boolean {
        // Matches the lessonId folder and sessionId.mp4 names that buildContext sets.
        val file = File(playbackCacheDir, "$lessonId/$sessionId.mp4")
        return file.exists()
    }
}
