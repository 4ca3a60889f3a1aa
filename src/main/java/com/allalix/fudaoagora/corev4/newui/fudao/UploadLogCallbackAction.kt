/*
 * Ignores the Long it receives, which may be null, and turns off FudaoRTLog backup.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

import com.allalix.fudaolog.FudaoRTLog

internal object UploadLogCallbackAction : (Long?) -> Unit {
    override fun invoke(value: Long?) {
        FudaoRTLog.instance.setBackupEnabled(false)
    }

}
