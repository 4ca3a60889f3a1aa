/*
 * Callback that takes an optional RTM error and discards it.
 */
package com.allalix.fudao.v1.classroom

import io.agora.rtm.ErrorInfo

internal object BroadcasterJoinedErrorHandler : (ErrorInfo?) -> Unit
{

    override fun invoke(errorInfo: ErrorInfo?)
    {
        // 错误被忽略
    }
}
