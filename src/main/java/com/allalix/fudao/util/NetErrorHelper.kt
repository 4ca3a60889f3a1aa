/*
 * Turns network failures into strings holding a negative code, sometimes followed by a comma and
 * the original message.
 */
package com.allalix.fudao.util

import com.allalix.network.YxHttpResult

object NetErrorHelper {
    private const val unknownHostCode = -1
    private const val socketTimeoutCode = -2
    private const val httpErrorCode = -3
    private const val sslErrorCode = -4
    private const val otherErrorCode = -99

    /**
     * Substrings are tested in order and the first match wins; unknown host and timeout give only
     * the code, e.g. "-2", and the others append ",msg".
     */
    fun describeMessage(msg: String): String {
        return when {
            msg.contains("UnknownHostException") -> unknownHostCode.toString()
            msg.contains("SocketTimeoutException") -> socketTimeoutCode.toString()
            msg.contains("HttpException") -> httpErrorCode.toString() + ",$msg"
            msg.contains("SSLHandshakeException") -> sslErrorCode.toString() + ",$msg"
            msg.contains("SSLKeyException") -> sslErrorCode.toString() + ",$msg"
            msg.contains("SSLPeerUnverifiedException") -> sslErrorCode.toString() + ",$msg"
            msg.contains("SSLProtocolException") -> sslErrorCode.toString() + ",$msg"
            else -> otherErrorCode.toString() + ",$msg"
        }
    }

    /**
     * A positive code gives "code,msg"; zero or a negative code falls back to describeMessage on
     * msg.
     */
    fun describeResult(result: YxHttpResult<*>): String {
        return if (result.code > 0) {
            "${result.code},${result.msg}"
        } else {
            describeMessage(result.msg)
        }
    }
}
