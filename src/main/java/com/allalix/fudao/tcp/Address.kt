package com.allalix.fudao.tcp

/**
 * 地址。
 *
 * Primary constructor.
 *
 * @param ip IP.
 * *
 * @param tcpPort TCP 端口.
 * *
 * @param udpPort UDP 端口.
 */
data class Address(val ip: String, val tcpPort: Int, val udpPort: Int = 0) {
    /**
     * Quotes ip, unlike the generated data class form, so an empty or padded value shows.
     */
    override fun toString(): String {
        return "Address(ip='$ip', tcpPort=$tcpPort, udpPort=$udpPort)"
    }
}
