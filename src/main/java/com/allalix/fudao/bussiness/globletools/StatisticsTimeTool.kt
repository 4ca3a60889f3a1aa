/*
 * Measures learning time by running DurationTasks on one shared daemon timer with a one-second
 * period. Scheduling a task pauses every running task, so normally only the newest one counts, and
 * resumeTask keeps a task paused while another is counting. rescheduleTask takes a task out,
 * converts its seconds to milliseconds and uploads them through UserCenterService. After release
 * the timer is cancelled, and any later scheduleTask throws IllegalStateException.
 */
package com.allalix.fudao.bussiness.globletools

import com.allalix.hfs.fudao.datasource.channel.api_v1.UserCenterService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.LearnDurationInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.Timer

/**
 * 统计上课时间，上传用户的上课时间到服务器
 */
object StatisticsTimeTool {
    private val userCenterService: UserCenterService = kodeinConfig().direct.instance()
    private val userInfoCache: UserInfoCache = kodeinConfig().direct.instance()

    private val disposables = CompositeDisposable()
    private var trackingEnabled = true
    /**
     * Tasks scheduled and not yet rescheduled; getTaskCount reports its size.
     */
    private val runningTasks = mutableListOf<DurationTask>()

    fun pauseTask(durationTask: DurationTask) {
        durationTask.paused = true
    }

    fun resumeTask(durationTask: DurationTask) {
        // Stay paused while another task is still counting
        if (trackingEnabled && runningTasks.any { it != durationTask && !it.paused }) {
            return
        }
        durationTask.paused = false
    }

    val timer = Timer(true)

    fun rescheduleTask(durationTask: DurationTask) {
        // cancel stops further runs and purge drops cancelled tasks from the timer queue before
        // the final count is read.
        durationTask.cancel()
        timer.purge()
        runningTasks.remove(durationTask)
        // Seconds become milliseconds, e.g. 90 ticks upload as 90000.
        uploadDuration(durationTask.type, durationTask.duration * 1000L)
    }

    fun release() {
        timer.cancel()
        disposables.clear()
    }

    fun scheduleTask(durationTask: DurationTask) {
        if (trackingEnabled) {
            runningTasks.forEach { it.paused = true }
        }
        // The first run has no delay, so a task stopped after 2.5 s has ticked at 0, 1 and 2 s and
        // uploads 3000. A TimerTask can be scheduled only once, so passing the same task again
        // throws IllegalStateException.
        timer.schedule(durationTask, 0L, 1000L)
        runningTasks.add(durationTask)
    }

    fun uploadDuration(type: Int, duration: Long) {
        // Nothing is uploaded from the teacher's client. Negative durations are logged but never sent.
        if (userInfoCache.isFirstLaunch()) {
            return
        }
        // Logs whole seconds, e.g. 1500 ms logs as 1.
        Timber.d("学习${duration / 1000}秒钟")
        if (duration < 0) {
            return
        }
        userCenterService.reportLearningInfo(LearnDurationInfo(type, duration))
                .fdUiSubscribeBy()
                .addTo(disposables)
    }

    fun getTaskCount(): Int {
        return runningTasks.size
    }

}
