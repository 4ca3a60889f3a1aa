/*
 * Callback for RTM ErrorInfo results that discards every error, including null.
 */
package com.allalix.fudao.v4.classroom

import io.agora.rtm.ErrorInfo

object BroadcasterJoinedErrorHandler : Function1<ErrorInfo?, Unit> {
    override fun invoke(info: ErrorInfo?) {
        // Errors are ignored.
    }
}
