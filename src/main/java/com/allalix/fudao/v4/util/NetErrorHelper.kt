/*
 * Reduces a failed HTTP result to a short "code" or "code,message" string: positive server codes
 * pass through with their message, others get a negative code by matching exception names found in
 * the message.
 */
package com.allalix.fudao.v4.util

import com.allalix.network.YxHttpResult

object NetErrorHelper {

    private const val UNKNOWN_HOST_CODE = -1
    private const val TIMEOUT_CODE = -2
    private const val HTTP_ERROR_CODE = -3
    private const val SSL_ERROR_CODE = -4
    private const val UNKNOWN_ERROR_CODE = -99

    /**
     * Substring checks run in order; unknown-host and timeout drop the message, the rest append
     * it, e.g. "SSLKeyException: x" gives "-4,SSLKeyException: x".
     */
    fun classifyMessage(msg: String): String {
        return when {
            msg.contains("UnknownHostException") -> "$UNKNOWN_HOST_CODE"
            msg.contains("SocketTimeoutException") -> "$TIMEOUT_CODE"
            msg.contains("HttpException") -> "$HTTP_ERROR_CODE,$msg"
            msg.contains("SSLHandshakeException") -> "$SSL_ERROR_CODE,$msg"
            msg.contains("SSLKeyException") -> "$SSL_ERROR_CODE,$msg"
            msg.contains("SSLPeerUnverifiedException") -> "$SSL_ERROR_CODE,$msg"
            msg.contains("SSLProtocolException") -> "$SSL_ERROR_CODE,$msg"
            else -> "$UNKNOWN_ERROR_CODE,$msg"
        }
    }

    fun describeResult(result: YxHttpResult<*>): String {
        return if (result.code > 0) {
            "${result.code},${result.msg}"
        } else {
            classifyMessage(result.msg ?: "")
        }
    }

}
