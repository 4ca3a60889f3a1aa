/*
 * Callback taking a Long that ignores its argument and calls FudaoRTLog.uploadLog(false).
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudaolog.FudaoRTLog

private object UploadLogCallbackInvoke1 : Function1 <Long, Unit> {
    override fun invoke(l: Long) {
         FudaoRTLog.uploadLog(false)
    }
}
