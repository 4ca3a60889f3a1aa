/*
 * Four IM connection states, each paired with a numeric code and message.
 */
package com.allalix.fudao.core.im

enum class IMConnectionStatus(val code: Int, val msg: String) {

    LOGIN(1, "登录IM成功..."),
    CLOSED(2, "服务端主动踢出..."),
    DISCONNECTED(3, "连接被断开..."),
    LOGIN_FAILED(4, "登录IM失败...")
}
