/*
 * Callback that takes a nullable RTM ErrorInfo and returns without acting on it.
 */
package com.allalix.fudao.v4.newui

import io.agora.rtm.ErrorInfo

internal object BroadcasterJoinedErrorHandler : (ErrorInfo?) -> Unit {
    override fun invoke(errError: ErrorInfo?) {
    }
}
