/*
 * Collects the four Chinese progress labels for a study plan as string constants held inside an
 * annotation class.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(allowedTargets = *arrayOf(AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY, AnnotationTarget.TYPE))
/**
 * SOURCE retention drops the annotation at compile time, so it only documents intent while the
 * constants stay usable.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StudyPlanProgressDef {
    companion object {

        const val COMPLETE = "已学完"
        const val IN_PROGRESS = "正在学"
        const val NO_NEED = "无需学"
        const val UNCOMPLETE = "未学习"
    }
}
