package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudaolog.FudaoRTLog

/**
 * Ignores its Long argument, including null, and always disables FudaoRTLog backup.
 */
internal object ResetBackupCallback : (Long?) -> Unit {
    override fun invoke(p1: Long?) {
        FudaoRTLog.instance.setBackupEnabled(false)
    }

}
