/*
 * Error callback for channel-member queries that accepts an ErrorInfo and ignores it.
 */
package com.allalix.fudao.classroom

import io.agora.rtm.ErrorInfo

object MemberLeftErrorListener : (ErrorInfo?) -> Unit {
    override fun invoke(error: ErrorInfo?) {
    }
}
