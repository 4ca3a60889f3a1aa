/*
 * Log-upload callback that ignores its Long argument, null or not, and turns off FudaoRTLog
 * backup.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudaolog.FudaoRTLog

internal object UploadLogCallbackInvokeLambda : (Long?) -> Unit {
    override fun invoke(p1: Long?) {
        FudaoRTLog.instance.setBackupEnabled(false)
    }
}
