/*
 * RTM connection states, each pairing a numeric code with a message.
 */
package com.allalix.fudao

enum class RTMConnectedState(val code: Int, val msg: String) {
    CONNECTED(0, "连接成功"),
    DISCONNECTED(1, "连接断开"),
    KICK_OUT(2, "被其他设备踢出"),
    SERVER_BANNED(4, "被服务端禁用")
}
