/*
 * Turns off FudaoRTLog backup whenever invoked, ignoring the Long it receives.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaolog.FudaoRTLog

internal object UploadLogCallbackInvoke1 : Function1<Long, Unit> {
    override fun invoke(value: Long) {
        FudaoRTLog.instance.setBackupEnabled(false)
    }
}
