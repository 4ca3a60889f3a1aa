/*
 * Marks Int values that should be one of the style codes below. With SOURCE retention the
 * annotation is dropped at compilation, so it documents intent but checks nothing at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * @name PeriodRecordStyleDef
 * @desc 订单明细中的样式
 */
@Retention(value = AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class PeriodRecordStyleDef {
    /**
     * The seven codes run from 1 to 7 without gaps, so a new code needs its own distinct value.
     */
    companion object {
        const val COMMON = 1
        const val SCP = 2
        const val SCP_UPGRADE = 3
        const val PENDING_ORDER = 4
        const val TCP = 5
        const val GROUP_OPERATE_SCP = 6
        const val GROUP_OPERATE_TCP = 7
    }
}
