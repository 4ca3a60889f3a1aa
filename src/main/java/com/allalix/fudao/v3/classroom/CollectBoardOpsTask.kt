/*
 * Records a teacher's whiteboard operations to a per-session, per-user ".ops" file in the cache
 * directory, one line per operation, and can upload that file as a backup. startRecording opens
 * the file in append mode and sets the recording flag; the record methods only write while that
 * flag is set; stopRecording clears it and closes the writer. When teacher is false, start, stop
 * and both record methods return without doing anything. Every write and the final close run on
 * one single-thread executor, so lines land in call order and the close comes after all lines
 * queued before it.
 */
package com.allalix.fudao.v3.classroom

import com.allalix.fudao.v3.FileCacheUtil
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.YxFudaoConfig
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileWriter
import java.util.concurrent.Executors

class CollectBoardOpsTask(
        private val config: YxFudaoConfig,
        private val teacher: Boolean,
        private val roomInfo: RoomInfo,
        private val compositeDisposable: CompositeDisposable
) {
    private var writer: FileWriter? = null
    private var opsFile: File? = null
    // 是否正在进行录制
    private var recording = false

    /**
     * One thread, so queued writes never interleave and keep their submission order.
     */
    private var executor = Executors.newSingleThreadExecutor()

    /**
     * Empty lines are dropped; the writer is read when the task runs, so a null writer skips the
     * line.
     */
    private fun submitLine(line: String) {
        if (line.isNotEmpty()) {
            executor.submit {
                writer?.apply {
                    write(line + "\n")
                    flush()
                }
            }
        }
    }

    private fun createOpsFile(): File {
        if (config.cacheDir.isNullOrEmpty()) {
            // Falls back to the FileCacheUtil root, or else the app cache directory, and stores
            // the choice in config for later calls.
            config.cacheDir = if (FileCacheUtil.getRootDir() == null) config.context.cacheDir.absolutePath else FileCacheUtil.getRootDir().absolutePath
        }
        val logDir = File(config.cacheDir, "ops")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        // The same session and user always reach the same file, and startRecording appends to it
        // rather than truncating it.
        val file = File(logDir, "${roomInfo.getSessionId()}_${config.userInfo.userId}.ops")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * 录屏操作
     * @param[msg] 操作
     */
    fun recordPrimaryOp(msg: String) {
        if (!recording) return
        if (!teacher) {
            YxFudao.debugEnabled // value unused
            return
        }
        // Adds config.logId to the wall clock: 5000 ms plus a logId of 20 gives the stamp "5020".
        val postedAt = (System.currentTimeMillis() + config.logId).toString()
        submitLine(formatRecord("100", postedAt, msg))
    }

    fun startRecording() {
        if (!teacher) {
            YxFudao.debugEnabled // value unused
            return
        }
        recording = true
        opsFile = createOpsFile()
        opsFile?.apply {
            // Opened in append mode, so earlier lines in the file are kept.
            writer = FileWriter(this, true)
        }
    }

    fun backupOpsFile() {
        opsFile?.apply {
            // Uploads whatever the file holds at this moment; the upload is tied to
            // compositeDisposable.
            BackupHelper.uploadFile(this, compositeDisposable)
        }
    }

    fun stopRecording() {
        if (!teacher) {
            YxFudao.debugEnabled // value unused
            return
        }
        recording = false
        // Closed on the executor, after the lines still queued are written.
        val w = writer
        executor.submit {
            w?.flush()
            w?.close()
        }
    }


    /**
     * 录屏操作
     * @param[msg] 操作
     */
    fun recordSecondaryOp(msg: String) {
        if (!recording) {
            return
        }
        if (!teacher) {
            YxFudao.debugEnabled // value unused
            return
        }
        val postedAt = (System.currentTimeMillis() + config.logId).toString()
        submitLine(formatRecord("200", postedAt, msg))
    }

    /**
     * With type "100", postedAt "5020" and action "move" the line is "100#5020#move".
     */
    private fun formatRecord(type: String, postedAt: String, action: String) =
            "$type#$postedAt#$action"
}
