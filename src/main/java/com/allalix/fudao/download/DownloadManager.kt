/*
 * Keeps a per-lesson queue of playback video downloads on OkDownload DownloadContext and starts at
 * most two at a time, in the order lessons were added. addDownload stores a wrapper and calls
 * notifyDownload, which starts idle wrappers up to the limit and gives the rest state 4. Each
 * wrapper builds its context once from the lesson's ready videos. When a queue ends, its listener
 * removes the wrapper, which runs another scheduling pass, and records a final state. Every state
 * change goes through updateState, which writes it to PlaybackDataSource and posts a DownloadEvent
 * on RxBus from a background thread.
 */
package com.allalix.fudao.download

import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadContextListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PlaybackDataSource
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object DownloadManager {

    /**
     * Limit on non-paused wrappers that notifyDownload counts as active in one pass.
     */
    private const val maxActiveDownloads = 2

    /**
     * Resolved from Kodein on first use, so nothing touches the container until a download or
     * delete needs it.
     */
    private val playbackDataSource: PlaybackDataSource by lazy {
        kodeinConfig().direct.instance<PlaybackDataSource>()
    }

    val parentFile by lazy {
        DownloadUtil.playbackCacheDir
    }

    /**
     *  key: lessonId
     */
    val lessonDownloadContexts = ConcurrentHashMap<String, DownloadContextWrapper>()

    /**
     *  失败的队列
     */
    val failedDownloadContexts = ConcurrentHashMap<String, DownloadContextWrapper>()

    /**
     *  下载队列中的课程数量
     */
    fun getDownloadCount(): Int {
        // Counts every wrapper in the map, including paused and waiting ones.
        return lessonDownloadContexts.size
    }

    /**
     * Serialises scheduling passes, which are entered from doAsync blocks, from public calls and
     * from context listeners.
     */
    @Synchronized
    private fun notifyDownload() {
        // 按时间排序

        var loadingCount = 0
        // Earlier wrappers get the slots first: with idle lessons added at times 1, 2 and 3, the
        // first two start and the third waits.
        lessonDownloadContexts.values
                .sortedBy { it.createTime }
                .forEach { wrapper: DownloadContextWrapper ->

                    // 暂停中的不参与计数
                    if (wrapper.isPaused) {
                        // A paused wrapper is neither started nor counted, so its slot goes to the
                        // next one in order.
                        return@forEach
                    }
                    if (!wrapper.isDownloading) {
                        // Running wrappers always count. An idle one starts while loadingCount is
                        // 0 or 1, so with 2 the third idle wrapper in order waits with state
                        // 4.
                        if (loadingCount >= maxActiveDownloads) {
                            // 超出数量的进入等待，不参与计数
                            updateState(wrapper, 4)
                            return@forEach
                        }
                        // start() can remove the wrapper and re-enter notifyDownload through the
                        // reentrant lock; this pass goes on over its sorted copy and still counts
                        // it.
                        wrapper.start()
                    }
                    loadingCount++
                }
    }


    /**
     * Wrappers are paused, posting state 3, and then dropped from the map, with no scheduling pass
     * afterwards.
     */
    fun stopAllDownloads() {
        lessonDownloadContexts.values
                .forEach {
                    it.pause()
                }
        lessonDownloadContexts.clear()
    }


    /**
     * 停止下载
     */
    @Synchronized
    fun stopDownloads(lessonIds: List<String>) {
        // The loop runs on a background thread after this method has returned.
        doAsync {
            lessonIds.forEach { lessonId: String ->
                val wrapper = lessonDownloadContexts[lessonId]
                if (wrapper != null) {
                    wrapper.pause()
                    lessonDownloadContexts.remove(lessonId)
                }
            }
            // Slots freed by the removed lessons go to waiting ones.
            notifyDownload()
        }
    }

    /**
     * 添加下载
     */
    @Synchronized
    fun addDownload(lesson: HistoryLessonInfo) {
        // 课程没有回放记录
        if (lesson.playbackInfos.isNullOrEmpty()) {
            // Lessons without playback records are ignored and their status is left as it is.
            return
        }
        val wrapper = lessonDownloadContexts[lesson.lessonId]
        // A lesson already queued is never added twice; if it is idle, only a new scheduling pass
        // runs.
        if (wrapper != null) {
            // 如果 task 没有启动，再加一次试试
            if (!wrapper.isDownloading) {
                notifyDownload()
            }
            return
        }
        // Waiting status is set first; the pass below may move it straight to 2 if a slot is free.
        lesson.status = 4
        // The wrapper's createTime, taken here, fixes its place in the scheduling order.
        lessonDownloadContexts[lesson.lessonId] = DownloadContextWrapper(lesson)
        notifyDownload()
    }


    /**
     * 删除下载
     */
    @Synchronized
    fun deleteDownloads(lessonIds: List<String>) {
        doAsync {
            lessonIds.forEach { lessonId: String ->
                val wrapper = lessonDownloadContexts[lessonId]
                if (wrapper != null) {
                    // Sets isDeleting and stops the context, so its queueEnd reports state 1
                    // rather than 5.
                    wrapper.cancel()
                    lessonDownloadContexts.remove(lessonId)
                    // 删除文件夹
                    FileUtils.deleteLessonFiles(wrapper.lesson)
                } else {
                    // 删除文件夹
                    File(parentFile, lessonId).deleteRecursively()
                }
            }
            notifyDownload()
            // 删除数据库
            playbackDataSource.deleteHistoryLessons(lessonIds)
        }
    }

    /**
     * 删除所有下载
     */
    @Synchronized
    fun deleteAll() {
        // Runs on the caller's thread, unlike deleteDownloads, and needs no scheduling pass
        // because the queue ends up empty.
        val lessonIds = mutableListOf<String>()
        lessonDownloadContexts.values
                .forEach {
                    lessonIds.add(it.lesson.lessonId)
                    it.cancel()
                    // 删除文件夹
                    FileUtils.deleteLessonFiles(it.lesson)
                }
        lessonDownloadContexts.clear()
        // 删除数据库
        playbackDataSource.deleteHistoryLessons(lessonIds)
    }

    /**
     * 删除下载wrapper
     */
    fun removeLessonContext(lessonId: String) {
        // Called from a wrapper when its queue ends or it has nothing to download; the pass then
        // fills the freed slot.
        lessonDownloadContexts.remove(lessonId)
        notifyDownload()
    }

    /**
     * 更新下载状态
     */
    private fun updateState(wrapper: DownloadContextWrapper, state: Int) {
        // The event carries the wrapper's progress as read when the block runs.
        doAsync {
            playbackDataSource.updatePlaybackProgress(wrapper.lesson.lessonId, state)
            RxBus.post(DownloadEvent(wrapper.lesson.lessonId, wrapper.progress, state))
        }
    }

    /**
     * Holds one lesson's lazily built context, its progress handler and the flags that queueEnd
     * reads to choose the final state.
     */
    class DownloadContextWrapper(val lesson: HistoryLessonInfo) {
        var downloadHandler: DefaultDownloadHandler? = null
        var downloadContext: DownloadContext? = null
        var totalVideoSize = 0L
        var isPaused = false
        var isDeleting = false
        val createTime = System.currentTimeMillis()

        /**
         * Reads 0 until buildContext has created the handler.
         */
        val progress: Int
            get() = downloadHandler?.progress() ?: 0

        fun reset() {
            isPaused = false
            isDeleting = false
        }

        val isDownloading: Boolean
            get() = downloadContext?.isStarted ?: false

        fun start() {
            // buildContext adds to totalVideoSize, so it must run at most once per wrapper.
            if (downloadContext == null) {
                downloadContext = buildContext()
            }
            isPaused = false
            // 没有可下载的视频，直接完成
            if (totalVideoSize <= 0) {
                // For example, if every session is still generating, the total is 0: the lesson
                // leaves the queue with state 5 and no context is started.
                removeLessonContext(lesson.lessonId)
                updateState(5)
                return
            }
            val context = downloadContext!!
            // Guards against a second start when a later pass reaches a context that is already
            // running.
            if (context.isStarted) {
                return
            }
            // Tasks run one after another, with downloadHandler as the task listener.
            context.startOnSerial(downloadHandler)
            lesson.status = 2
            updateState(2)
        }

        fun pause() {
            // Set before stop so that queueEnd reports state 3 instead of 5.
            isPaused = true
            downloadContext?.stop()
            updateState(3)
        }

        fun cancel() {
            isDeleting = true
            downloadContext?.stop()
            updateState(1)
        }

        private fun updateState(state: Int) {
            DownloadManager.updateState(this, state)
        }

        fun buildContext(): DownloadContext {
            // Each lesson downloads into a folder named by its lessonId under the cache directory,
            // the same path FileUtils deletes.
            val parentFile = File(DownloadManager.parentFile, lesson.lessonId)

            val queueSet = DownloadContext.QueueSet()
            // Progress callbacks are throttled to at most one every 150 ms per task.
            val builder = queueSet.setParentPathFile(parentFile)
                    .setMinIntervalMillisCallbackProcess(150)
                    .commit()
                    .setListener(object : DownloadContextListener {

                        // Stays true for the rest of the queue once any task fails.
                        var isFailed = false

                        override fun queueEnd(context: DownloadContext) {
                            // Failure is checked first, then pause, then deletion, and 5
                            // otherwise; a paused lesson whose task erred is therefore reported as
                            // 6.
                            removeLessonContext(lesson.lessonId)
                            if (isFailed) {
                                lesson.status = 6
                                updateState(6)
                                // The failed wrapper is kept, keyed by lessonId, after leaving the
                                // active map.
                                failedDownloadContexts[lesson.lessonId] = this@DownloadContextWrapper
                            } else if (isPaused) {
                                updateState(3)
                            } else if (isDeleting) {
                                updateState(1)
                            } else {
                                updateState(5)
                            }
                        }

                        override fun taskEnd(context: DownloadContext,
                                             task: DownloadTask,
                                             cause: EndCause,
                                             realCause: Exception?,
                                             remainCount: Int) {
                            // Other causes, such as completion or cancellation, leave isFailed
                            // unchanged.
                            if (cause == EndCause.ERROR || cause == EndCause.FILE_BUSY) {
                                isFailed = true
                            }
                        }
                    })

            var currentProgress = 0L
            for (playbackInfo in lesson.playbackInfos!!) {

                val name = "${playbackInfo.sessionId}.mp4"
                // Only sessions with this status and a positive size are queued or counted in
                // totalVideoSize.
                if ("playbackSuccessGenerated" != playbackInfo.status || playbackInfo.videoSize <= 0) {
                    continue
                }
                totalVideoSize += playbackInfo.videoSize
                val task = DownloadTask.Builder(playbackInfo.videoUrl, parentFile)
                        .setFilename(name)
                        .build()
                TagUtil.saveSessionId(task, playbackInfo.sessionId)
                builder.bindSetTask(task)
                // Adds bytes already saved from an earlier run: with two 100 MB videos and 40 MB
                // of the first saved, the handler starts at 40 of 200 MB.
                currentProgress += task.info?.totalOffset ?: 0L
            }
            // Created after the loop so that it receives the final totals.
            downloadHandler = DefaultDownloadHandler(lesson.lessonId, currentProgress, totalVideoSize, playbackDataSource)
            return builder.build()
        }
    }
}
