/*
 * Shared no-op callback for RTM calls whose errors, null included, are deliberately dropped.
 */
package com.allalix.fudao.v3.classroom

import io.agora.rtm.ErrorInfo

object IgnoreErrorInfo : (ErrorInfo?) -> Unit {
    override fun invoke(errorInfo: ErrorInfo?) {

    }
}
