/*
 * Source-only IntDef for teacher signing status: 1 not signed, 2 signed, 3 denied; the annotation
 * is not kept after compilation.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 * 老师签约状态
 *
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TeacherAuthStatusDef.NOT_AUTH,TeacherAuthStatusDef.AUTH,TeacherAuthStatusDef.DENIED)
annotation class TeacherAuthStatusDef {
    companion object {
       const val NOT_AUTH = 1//未签约
        const val AUTH = 2// 已签约
        const val DENIED = 3//被拒绝
    }
}
