/*
 * Records teacher-side whiteboard operations to a per-session log file, one
 * "type#timestamp#content" line per operation, and can pass that file to BackupHelper for upload.
 * start opens the file and turns recording on. recordOpOne and recordOpTwo write lines tagged 100
 * and 200, stamped with server-adjusted time. Writes and the final close run on one single-thread
 * executor, so they happen in the order they were submitted. For non-teachers, start, stop and
 * both record methods return early, and backup finds no file.
 */
package com.allalix.fudao.v4.classroom

import com.allalix.fudao.v4.FileCacheUtil
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.YxFudaoConfig
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 格式:
 * 1. 用“#”分割数据;
 * 2. 日志格式为“id#时戳#内容”；
 */
class CollectBoardOpsTask(private val config: YxFudaoConfig,
        private val isTeacher: Boolean,
        private val roomInfo: RoomInfo,
        private val compositeDisposable: CompositeDisposable) {

    private var opsFile: File? = null
    private var writer: FileWriter? = null
    private var recording: Boolean = false

    /**
     * One worker thread keeps line writes and the closing flush in submission order and off the
     * caller's thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    private fun writeLine(content: String) {
        // Empty content is dropped. Each line is flushed right away, so only lines still waiting
        // in the queue can be lost.
        if (content.isNotEmpty()) executor.submit(Runnable {
            writer?.apply {
                write("$content\n")
                flush()
            }
        })
    }

    /**
     * When no cacheDir is configured it falls back to FileCacheUtil's root dir, then to the app
     * cache dir, and stores that choice back into config. The name joins session id and user id,
     * so the same session and user always reuse one file.
     */
    private fun createOpsFile(): File {
        if (config.cacheDir.isNullOrEmpty()) {
            config.cacheDir = FileCacheUtil.getRootDir()?.absolutePath ?: config.context.cacheDir.absolutePath
        }
        val opsDir = File(config.cacheDir, "ops")
        if (!opsDir.exists()) opsDir.mkdirs()
        val file = File(opsDir, "${roomInfo.sessionId}_${config.userInfo.userId}.ops")
        if (file.exists()) return file
        file.createNewFile()
        return file
    }

    fun recordOpOne(msg: String) {
        if (!recording) return
        if (!isTeacher) {
            YxFudao.isLoginEnabled
            return
        }
        // Example: a local clock of 1000 ms with serverTimeOffset 250 gives "100#1250#msg".
        writeLine(formatOp("100", "${System.currentTimeMillis() + config.serverTimeOffset}", msg))
    }

    private fun formatOp(type: String, timestamp: String, content: String) =
            "$type#$timestamp#$content"

    fun start() {
        if (!isTeacher) {
            YxFudao.isLoginEnabled
            return
        }
        recording = true
        opsFile = createOpsFile()
        opsFile?.let { file ->
            writer = FileWriter(file, true)
        }
    }

    fun backup() {
        opsFile?.let { file ->
            BackupHelper.uploadFile(file, compositeDisposable)
        }
    }

    fun stop() {
        if (!isTeacher) {
            YxFudao.isLoginEnabled
            return
        }
        // This is cleared first so record calls made after stop are not queued behind the close.
        recording = false
        // Flushed before closing so buffered lines are not lost; closed on the executor, after
        // the lines still queued are written.
        val w = writer
        executor.submit(Runnable {
            w?.apply {
                flush()
                close()
            }
        })
    }

    fun recordOpTwo(msg: String) {
        if (!recording) return
        if (!isTeacher) {
            YxFudao.isLoginEnabled
            return
        }
        writeLine(formatOp("200", "${System.currentTimeMillis() + config.serverTimeOffset}", msg))
    }
}
