/*
 * Records a teacher's classroom events and drawing ops as '#'-separated lines in a per-session
 * file under the cache directory, and can pass that file to BackupHelper for upload. start opens
 * the file in append mode and turns recording on. recordOp and recordEvent stamp each line and
 * queue it on one single-thread executor, so writes keep their order off the caller's thread. stop
 * turns recording off and closes the writer once earlier lines are written. For non-teacher
 * instances, each public method except backup only logs in debug mode.
 */
package com.allalix.fudao.v1.classroom

import android.util.Log
import com.allalix.fudao.v1.FileCacheUtil
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.YxFudaoConfig
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 记录课上轨迹
 *
 * 记录：透传的事件「100#timestamp#data」，绘制指令「200#timestamp#data」
 */
class CollectBoardOpsTask(
        private val config: YxFudaoConfig,
        private val teacher: Boolean,
        private val roomInfo: RoomInfo,
        private val compositeDisposable: CompositeDisposable
) {

    private var recording = false

    private var file: File? = null

    private var writer: FileWriter? = null

    /**
     * One thread runs every write and the final close, so a close submitted by stop runs after all
     * lines queued before it.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun start() {
        if (!teacher) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        recording = true
        file = createOpsFile()
        file?.let {
            writer = FileWriter(it, true)
        }
    }

    private fun createOpsFile(): File {
        // 确保有一个缓存路径
        val cacheDir = config.cacheDir
        // With no configured cache dir it falls back to FileCacheUtil's root, then the app cache
        // dir, and stores the choice in config so later calls reuse it.
        if (cacheDir.isNullOrEmpty()) {
            val rootDir = FileCacheUtil.getRootDir()
            config.cacheDir = rootDir?.absolutePath ?: config.context.cacheDir.absolutePath
        }

        val parent = File(config.cacheDir, "ops")
        if (!parent.exists()) {
            parent.mkdirs()
        }
        // For session 42 and user 7 this is ops/42_7.ops, and because the writer appends,
        // restarting in the same session adds to the existing file.
        val file = File(parent, "${roomInfo.sessionId}_${config.userInfo.userId}.ops")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun stop() {
        if (!teacher) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        // Once the flag is cleared, recordOp and recordEvent drop new lines before they are
        // queued.
        recording = false
        // Closed on the executor, after the lines still queued are written.
        val w = writer
        executor.submit(Runnable {
            w?.flush()
            w?.close()
        })
    }

    fun backup() {
        file?.also {
            BackupHelper.uploadFile(it, compositeDisposable)
        }
    }

    fun recordOp(msg: String) {
        if (!recording) {
            return
        }
        if (!teacher) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }

        // The timestamp is wall-clock millis plus config.logTimeout, so with now 1000 and
        // logTimeout 50 the line is 200#1050#msg.
        formatLine("200", "${System.currentTimeMillis() + config.logTimeout}", msg).also { line ->
            writeLine(line)
        }
    }

    fun recordEvent(msg: String) {
        if (!recording) {
            return
        }
        if (!teacher) {
            if (YxFudao.isDebugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }

        formatLine("100", "${System.currentTimeMillis() + config.logTimeout}", msg).also { line ->
            writeLine(line)
        }
    }

    private fun writeLine(line: String) {
        if (line.isEmpty()) return
        executor.submit(Runnable {
            // writer is read when the task runs, not when it is queued.
            writer?.let {
                it.write("$line\n")
                it.flush()
            }
        })
    }

    private fun formatLine(code: String, timestamp: String, data: String): String {
        return "$code#$timestamp#$data"
    }
}
