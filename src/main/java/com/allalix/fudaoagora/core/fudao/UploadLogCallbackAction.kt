/*
 * Ignores its Long argument, null included, and calls FudaoRTLog upload with false on every
 * invoke.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudaolog.FudaoRTLog

private object UploadLogCallbackAction : (Long?) -> Unit {
    override fun invoke(value: Long?) {
        FudaoRTLog.Companion.upload(false)
    }
}
