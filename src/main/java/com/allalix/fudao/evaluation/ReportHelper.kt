package com.allalix.fudao.evaluation

/**
 * Wording and paging of the evaluation report.
 */
object ReportHelper {

    /**
     * An answering time in seconds as minutes and seconds: 125 → "2分5秒", 40 → "40秒".
     */
    fun formatDurationToTime(duration: Int): String {
        val minutes = duration / 60
        val seconds = duration % 60
        return if (minutes > 0) "${minutes}分${seconds}秒" else "${seconds}秒"
    }

    /**
     * [list] cut into pages of [size] items, the last page holding what is left.
     */
    fun <T> chunked(list: List<T>, size: Int): List<List<T>> = list.chunked(size)

    /**
     * The level above [level] (levels run from D up to A): "C" → "B"; A and unknown levels stay as they are.
     */
    fun formatLevelIncreaseTxt(level: String): String = when (level) {
        "B" -> "A"
        "C" -> "B"
        "D" -> "C"
        else -> level
    }
}
