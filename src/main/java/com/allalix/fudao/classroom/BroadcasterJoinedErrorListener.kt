/*
 * Error callback for RTM operations that accepts an ErrorInfo and ignores it.
 */
package com.allalix.fudao.classroom

import io.agora.rtm.ErrorInfo

object BroadcasterJoinedErrorListener : (ErrorInfo?) -> Unit {
    override fun invoke(error: ErrorInfo?) {
    }
}
