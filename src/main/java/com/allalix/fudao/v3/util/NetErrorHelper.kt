/*
 * Turns network failures into comma-separated strings that start with a code, either negative
 * codes for exception names found in a message or the result's own positive code.
 */
package com.allalix.fudao.v3.util

import com.allalix.network.YxHttpResult

object NetErrorHelper {
    private const val codeUnknownHost = -1
    private const val codeSocketTimeout = -2
    private const val codeHttp = -3
    private const val codeSsl = -4
    private const val codeOther = -99

    /**
     * Checks run in order and the first match wins; the unknown host and timeout cases drop the
     * message.
     */
    fun classifyMessage(msg: String) = when {
        msg.contains("UnknownHostException") -> "$codeUnknownHost"
        msg.contains("SocketTimeoutException") -> "$codeSocketTimeout"
        msg.contains("HttpException") -> "$codeHttp,$msg"
        msg.contains("SSLHandshakeException") -> "$codeSsl,$msg"
        msg.contains("SSLKeyException") -> "$codeSsl,$msg"
        msg.contains("SSLPeerUnverifiedException") -> "$codeSsl,$msg"
        msg.contains("SSLProtocolException") -> "$codeSsl,$msg"
        else -> "$codeOther,$msg"
    }

    /**
     * Codes of zero or below fall back to the message, with null read as empty, giving "-99,".
     */
    fun describeResult(result: YxHttpResult<*>) = if (result.code > 0) {
        "${result.code},${result.msg}"
    } else {
        classifyMessage(result.msg ?: "")
    }
}
