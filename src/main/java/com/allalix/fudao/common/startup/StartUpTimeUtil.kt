/*
 * Times named intervals in wall-clock milliseconds through one shared map: beginTimeCalculate must
 * run first to store a key's start, and getElapsedTime later subtracts that start from the current
 * time, leaving the mark in place for repeated reads.
 */
package com.allalix.fudao.common.startup

import timber.log.Timber

object StartUpTimeUtil {
    private val TAG = "StartUpTimeUtil"

    var startTime: Long = 0
    private val timeMarks = HashMap<String, Long>()

    fun getElapsedTime(key: String): Long {
        val endTime = System.currentTimeMillis()
        val startTime = timeMarks[key]
        if (startTime == null) {
            // A key with no mark returns -1; a mark stored at 1000 and read at 1250 returns 250.
            return -1
        } else {
            val elapsedTime = endTime - startTime
            Timber.e("$TAG=======getTimeCalculate[$key] = $elapsedTime")
            return elapsedTime
        }
    }

    fun beginTimeCalculate(key: String) {
        val startTime = System.currentTimeMillis()
        Timber.e("$TAG=======beginTimeCalculate[$key] = $startTime")
        timeMarks[key] = startTime
    }

    fun removeTime(key: String?) {
        timeMarks.remove(key)
    }

    fun reset() {
        timeMarks.clear()
        startTime = -1
    }
}
