/*
 * Source-only IntDef that lets lint flag status ints outside the listed constants. Values 1 and 4
 * are absent, so the codes are not contiguous, and nothing enforces them at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    SelfOnlineStatusDef.INVISIBLE, SelfOnlineStatusDef.ONLINE, SelfOnlineStatusDef.ON_CLASS,
    SelfOnlineStatusDef.ONLY_FREE_STUDENT, SelfOnlineStatusDef.ONLY_MY_STUDENT,
    SelfOnlineStatusDef.ONLY_VIP, SelfOnlineStatusDef.INVISIBLE_FOR_MY_STUDENT
)
annotation class SelfOnlineStatusDef {
    companion object {
        const val INVISIBLE = 0
        const val ONLINE = 2
        const val ON_CLASS = 3
        const val ONLY_FREE_STUDENT = 5
        const val ONLY_MY_STUDENT = 6
        const val ONLY_VIP = 7
        const val INVISIBLE_FOR_MY_STUDENT = 8
    }

}
