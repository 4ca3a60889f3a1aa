/*
 * Records a teacher's whiteboard traffic as lines in a local file that can later be uploaded.
 * start must run first: it opens an append-mode writer on the session and user file, and sets
 * recording. recordOperation and recordMessage then queue lines of the form code#time#msg on a
 * single-thread executor, which keeps them in submission order. stop queues a flush and close
 * behind any pending lines. backup uploads the file through BackupHelper, and every method except
 * backup does nothing for a non-teacher.
 */
package com.allalix.fudao.classroom

import android.util.Log
import com.allalix.fudao.FileCacheUtil
import com.allalix.fudao.YxFudao
import com.allalix.fudao.YxFudaoConfig
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 收集白板的ops,写入本地文件并可上传备份
 */
class CollectBoardOpsTask(
        private val config:YxFudaoConfig,
        private val isTeacher:Boolean,
        private val roomInfo: RoomInfo,
        private val compositeDisposable: CompositeDisposable
) {
    private var opsFile: File? = null
    private var writer: FileWriter? = null
    private var recording:Boolean = false
    /**
     * A single worker thread runs every write and the final close in submission order, so lines
     * queued before stop are written before the writer closes.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun start() {
        if (!isTeacher) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        recording = true
        opsFile = createOpsFile()
        opsFile?.also {
            // Append mode means a second start for the same session and user adds to the existing
            // file instead of truncating it.
            writer = FileWriter(it, true)
        }
    }

    fun recordOperation(msg: String) {
        if (!recording) return
        if (!isTeacher) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        // Operations are tagged 200, and the time field is the current epoch milliseconds plus
        // config.fdClientLogId. For example, 1000 plus 5 gives 200#1005#msg.
        writeLine(formatLine("200", (System.currentTimeMillis() + config.fdClientLogId).toString(), msg))
    }

    fun recordMessage(msg: String) {
        if (!recording) return
        if (!isTeacher) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        // Messages are tagged 100 and use the same time rule as operations.
        writeLine(formatLine("100", (System.currentTimeMillis() + config.fdClientLogId).toString(), msg))
    }

    private fun writeLine(line:String) {
        if (line.isNotEmpty()) {
            // The writer is read on the caller's thread when the line is submitted, and if start
            // never opened one the line is silently dropped.
            val w = writer
            executor.submit(Runnable {
                w?.also {
                    it.write(line + "\n")
                    it.flush()
                }
            })
        }
    }

    private fun formatLine(code: String, time: String, msg: String): String {
        return "$code#$time#$msg"
    }

    fun stop() {
        if (!isTeacher) {
            if (YxFudao.debugMode) {
                Log.i("fudao-sdk", "CollectBoardOpsTask : Only the teacher can do this")
            }
            return
        }
        // Clearing recording first makes later record calls return at once, while lines already
        // queued still run before the close below.
        recording = false
        val w = writer
        executor.submit(Runnable {
            w?.flush()
            w?.close()
        })
    }

    private fun createOpsFile(): File {
        // When no cache directory is set, this fills one in on the shared config, preferring
        // FileCacheUtil's root and otherwise the app cache. Later readers of config.cacheDir see
        // that value.
        if (config.cacheDir.isNullOrEmpty()) {
            config.cacheDir = if (FileCacheUtil.getRootDir() == null) {
                config.context.cacheDir.absolutePath
            }else{
                FileCacheUtil.getRootDir().absolutePath
            }
        }
        val cacheDir = File(config.cacheDir, "ops")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // There is one file per session and user, so session s1 and uid 42 give ops/s1_42.ops.
        val opsFile = File(cacheDir, "${roomInfo.sessionId}_${config.userInfo.uid}.ops")
        if (!opsFile.exists()) {
            opsFile.createNewFile()
            return opsFile
        }else{
            return opsFile
        }
    }

    fun backup() {
        // This does nothing until start has created the file, and only a teacher's start ever
        // creates one.
        opsFile?.also {
            BackupHelper.uploadFile(it, compositeDisposable)
        }
    }

}
