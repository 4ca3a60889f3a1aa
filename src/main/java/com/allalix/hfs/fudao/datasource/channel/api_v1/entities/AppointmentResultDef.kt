/*
 * Result codes 1 through 6 for an appointment request, held as Int constants in a source-retained
 * annotation's companion.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class AppointmentResultDef {
    companion object {
        const val SUCCESS = 1
        const val EXIST_CONFLECT = 2//已有预约课程
        const val TEACHER_CONFLECT = 3
        const val REQUEST_TOO_MUCH = 4//预约已达上限
        const val NO_MONEY = 5//余额不足
        const val DEFAULT = 6
    }
}
