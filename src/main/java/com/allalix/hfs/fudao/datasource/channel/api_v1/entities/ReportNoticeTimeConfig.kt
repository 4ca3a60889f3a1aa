/*
 * Serializable per-lesson-type integer settings, defaulting to 25 and 20 when absent.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

public data class ReportNoticeTimeConfig(
    /* 正课 */
    val formalLesson: Int = 25,
    /* 试听课 */
    val freeLesson: Int = 20
) : Serializable
