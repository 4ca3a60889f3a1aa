/*
 * Holds four string keys that share the course_skjm_ prefix. They differ only in their final
 * capitalised segment.
 */
package com.allalix.fudao.common.log

/**
 * 包含v3.0.2和v3.1的变更
 */
object EventsV3_0_2AndV3_1 {

    const val COURSE_SKJM_BHYMS = "course_skjm_Bhyms"

    const val COURSE_SKJM_BBSHY = "course_skjm_Bbshy"

    const val COURSE_SKJM_BLSHY = "course_skjm_Blshy"

    const val COURSE_SKJM_BHSHY = "course_skjm_Bhshy"
}
