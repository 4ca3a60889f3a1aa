/*
 * Holds one connection-quality sample of UDP loss and TCP delay, plus the "other" values and a
 * duration. toString prints every field except otherDevice, so text built from it leaves that out.
 */
package com.allalix.fudao.classroom

data class ServerQoS(val serverTime: Long,
                     val udpLoss: Float,
                     val tcpDelay: Int,
                     val otherUDPLoss: Float,
                     val otherTCPDelay: Int,
                     val duration: Int,
                     val otherDevice: String) {

    override fun toString(): String = "ServerQoS(serverTime=$serverTime, udpLoss=$udpLoss," +
            " tcpDelay=$tcpDelay, otherUDPLoss=$otherUDPLoss, otherTCPDelay=$otherTCPDelay," +
            " duration=$duration)"
}
