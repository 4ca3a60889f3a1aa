/*
 * Formats an HTTP result as a "code,message" string. A positive server code is used directly;
 * otherwise the message text is matched by exception class name to a negative category code.
 */
package com.allalix.fudao.v1.util

import com.allalix.network.YxHttpResult

/**
 * 将网络错误码归类
 * 1、UNKNOWN_HOST_CODE 网络连接不可用，将错误码返回-1
 * 2、TIMEOUT_CODE 服务器连接超时，将错误码返回-2
 * 3、HTTP_ERROR 服务器访问错误，将错误码返回-3
 * 4、SSL_ERROR SSL的一系列问题，将错误码返回-4
 * 5、Other error 其他未定错误，将错误码返回-99
 */
internal object NetErrorHelper {
  private const val UNKNOWN_HOST_CODE = -1
  private const val TIMEOUT_CODE = -2
  private const val HTTP_ERROR_CODE = -3
  private const val SSL_ERROR_CODE = -4
  private const val OTHER_ERROR_CODE = -99

  /**
   * Checks run in order and the first substring match wins. Host and timeout matches return the
   * bare code without the message; for example, text containing SocketTimeoutException yields
   * "-2".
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
      else -> "$OTHER_ERROR_CODE,$msg"
    }
  }

  /**
   * @param result 请求返回的结果
   * @return 格式化后的字符串，如果请求的code能获取到，直接获取code，否则分类错误类型
   */
  fun formatResult(result: YxHttpResult<*>): String {
    // A code of zero or below goes to classifyMessage; for example, code 0 with a message
    // containing HttpException yields "-3," followed by that message.
    return if (result.code > 0) "${result.code},${result.msg}"
    else classifyMessage(result.msg)
  }
}
