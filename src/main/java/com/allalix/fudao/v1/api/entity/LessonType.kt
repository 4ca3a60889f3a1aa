/*
 * Enumerates lesson kinds, each carrying an integer code.
 */
package com.allalix.fudao.v1.api.entity

/**
 * Codes run 0 to 4 in declaration order, so each constant's code equals its ordinal.
 */
enum class LessonType(val code: Int) {
    /**
     * 未知课程类型
     */
    UNKNOWN_LESSON(0),
    /**
     * 免费试听课
     */
    FREE_LESSON(1),
    /**
     * 付费正式课（正课）
     */
    FORMAL_LESSON(2),
    /**
     * 答疑课
     */
    QA_LESSON(3),
    /**
     * 软件试听课
     */
    SOFTWARE_CHECK_LESSON(4)
}
