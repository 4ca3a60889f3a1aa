/*
 * Holds one server quality sample: loss and delay for each side, a duration and the other device.
 */
package com.allalix.fudao.v3.classroom

data class ServerQoS(
        val serverTime: Long,
        val udpLoss: Float,
        val tcpDelay: Int,
        val otherUDPLoss: Float,
        val otherTCPDelay: Int,
        val duration: Int,
        val otherDevice: String
) {
    /**
     * otherDevice is left out of this text.
     */
    override fun toString(): String {
        return "ServerQoS(serverTime=$serverTime, udpLoss=$udpLoss, tcpDelay=$tcpDelay, otherUDPLoss=$otherUDPLoss, otherTCPDelay=$otherTCPDelay, duration=$duration)"
    }
}
