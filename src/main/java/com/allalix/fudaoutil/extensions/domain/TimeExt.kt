/*
 * Formats dates through one SimpleDateFormat per thread, converts millisecond values, and turns a
 * class start time into a countdown label. The label counts calendar days in UTC+8, whatever the
 * device time zone is.
 */
package com.allalix.fudaoutil.extensions.domain

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@SuppressLint("SimpleDateFormat")
private val dateFormatThreadLocal = object : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat()
    }
}

fun Date.toFormat(format: String = "yyyy-MM-dd HH:mm:ss"): String {
    val dateFormat = dateFormatThreadLocal.get() ?: return ""
    dateFormat.applyPattern(format)
    dateFormat.timeZone = TimeZone.getDefault()
    return dateFormat.format(this)
}

fun Long.millisToMinutes() = this / 1000 / 60

/**
 * 加上当前时区的偏移量与夏令时偏移量
 */
fun Long.addChinaTimeOffset() =
        this + Calendar.getInstance(Locale.CHINA).let { it.get(Calendar.ZONE_OFFSET) + it.get(Calendar.DST_OFFSET) }

fun Long.describeClassStart(): String {
    val now = System.currentTimeMillis()
    val oneDay = 86400000L
    // Shifting both times by 8 hours before dividing counts calendar days in UTC+8. For example, a
    // start at 00:30 tomorrow against now at 23:30 today gives deltaDay 1, even though only an
    // hour separates them.
    val deltaDay = ((this + 3600 * 8 * 1000) / oneDay - (now + 3600 * 8 * 1000) / oneDay).toInt()
    if (deltaDay < 0) {
        return "开始上课"
    }
    when (deltaDay) {
        0 -> {
            val deltaTime = this - now
            var deltaHour = deltaTime / 3600000
            // This branch also catches a start time that has already passed today: deltaTime is
            // negative, so deltaMin is below 10 and the label reads 开始上课.
            if (deltaHour <= 0) {
                val deltaMin = deltaTime / 60000
                return if (deltaMin < 10) {
                    "开始上课"
                } else {
                    "${deltaMin}分钟后"
                }
            } else {
                return "${deltaHour}小时后"
            }
        }
        1 -> return "明天上课"
        2 -> return "后天上课"
        else -> return "${deltaDay}天后上课"
    }
}

fun Date.formatDate(format: String): String = toFormat(format)

@JvmName("formatDateOf")
fun formatDate(date: Date, format: String): String = date.toFormat(format)
