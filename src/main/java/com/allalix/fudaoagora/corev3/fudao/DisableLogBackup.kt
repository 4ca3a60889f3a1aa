/*
 * Ignores its Long argument and turns off FudaoRTLog backup on every call.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudaolog.FudaoRTLog

private object DisableLogBackup : (Long) -> Unit {
    override fun invoke(p1: Long) {
        FudaoRTLog.instance.setBackupEnabled(false)
    }
}
