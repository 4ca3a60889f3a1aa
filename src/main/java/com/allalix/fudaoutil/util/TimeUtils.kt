/*
 * Turns a millisecond count into hour, minute and second text; for example, 3,725,000 ms gives
 * hour 1, min 2, s 5, so 1小时2分5秒.
 */
package com.allalix.fudaoutil.util

object TimeUtils {
    /**
     * 将毫秒数换算成时、分、秒的文字描述
     *
     * @param diffTimeMills 毫秒数
     * @return 格式化后的时长文本
     */
    fun formatDuration(diffTimeMills: Long): String {
        val sbTime = StringBuffer()

        val hour = diffTimeMills / (60 * 60 * 1000)
        val min = (diffTimeMills - hour * 60 * 60 * 1000) / (60 * 1000)
        // Milliseconds under one second are cut off, and hours and minutes are shown only when
        // above zero. Seconds are shown for any non-negative input, so 60,000 gives 1分0秒 and 0
        // gives 0秒.
        val s = (diffTimeMills - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000

        if (hour > 0) {
            sbTime.append(hour).append("小时")
        }

        if (min > 0) {
            sbTime.append(min).append("分")
        }

        if (s >= 0) {
            sbTime.append(s).append("秒")
        }
        return sbTime.toString()
    }


}
