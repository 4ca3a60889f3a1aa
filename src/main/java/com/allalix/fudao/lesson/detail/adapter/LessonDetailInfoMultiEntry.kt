/*
 * Pairs an item type code with an untyped payload, so one list can carry mixed lesson-detail
 * sections.
 */
package com.allalix.fudao.lesson.detail.adapter

import java.io.Serializable

/**
 * Because entry is Any?, a reader must cast it according to type.
 */
data class LessonDetailInfoMultiEntry(val type: Int = TYPE_PREVIEW, val entry: Any? = null) : Serializable {

    companion object {
        const val TYPE_PREVIEW = 0//课前预习
        const val TYPE_PRACTISE_BEF = 1//课前练习
        const val TYPE_PREVIEW_EVER = 2//往期预习
        const val TYPE_PLAY_BACK = 3//课程回播
        const val TYPE_REVIEW = 4//课后复习
        const val TYPE_REPORT = 5//课后报告
        const val TYPE_SMART_PRACTISE = 6//智能练习
    }
}
