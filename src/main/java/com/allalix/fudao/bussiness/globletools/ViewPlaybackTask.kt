/*
 * Counts down a viewing window of DEFAULT_TIMEOUT milliseconds on the main-thread handler. When
 * the window elapses and the cached user has a city, it sends an explicit broadcast to
 * LessonsBroadcastReceiver. start resets the state and posts the runnable. pause subtracts the
 * time that has passed from the remaining time and removes the post. resume posts the runnable
 * again with what is left, and stop clears the state.
 */
package com.allalix.fudao.bussiness.globletools

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 观看计时，到时后发送奖励广播
 */
object ViewPlaybackTask {
    private var running = false
    private var startTime: Long = 0
    private var remainingTime: Long = 0
    private val handler = Handler(Looper.getMainLooper())

    private val taskExecutor = Runnable {
        if (kodeinConfig().direct.instance<UserInfoCache>().hasCity) {
            kodeinConfig()
                    .direct.instance<Context>()
                    .sendBroadcast(Intent(
                            kodeinConfig().direct.instance(), LessonsBroadcastReceiver::class.java))
        }

    }

    private fun reset() {
        handler.removeCallbacks(taskExecutor)
        remainingTime = DEFAULT_TIMEOUT
        startTime = 0
        running = false
    }

    fun stop() {
        reset()
    }

    fun pause() {
        if (!running) {
            return
        }
        // For example, started with 70000 and paused after 30000 ms, remainingTime becomes 40000.
        remainingTime -= System.currentTimeMillis() - startTime
        handler.removeCallbacks(taskExecutor)
    }

    fun resume() {
        if (!running) {
            return
        }
        startTime = System.currentTimeMillis()
        // A negative remainder posts nothing, while zero posts at once; removing first prevents a
        // duplicate pending post.
        if (remainingTime >= 0) {
            handler.removeCallbacks(taskExecutor)
            handler.postDelayed(taskExecutor, remainingTime)
        }
    }

    fun start() {
        reset()
        startTime = System.currentTimeMillis()
        handler.postDelayed(taskExecutor, remainingTime)
        running = true
    }

    const val DEFAULT_TIMEOUT = 70000L
}
