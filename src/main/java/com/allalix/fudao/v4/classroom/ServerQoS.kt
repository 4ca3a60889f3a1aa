package com.allalix.fudao.v4.classroom

/**
 * A snapshot of connection quality reported by the server.
 */
data class ServerQoS(
    val serverTime: Long,
    val udpLoss: Float,
    val tcpDelay: Int,
    val otherUDPLoss: Float,
    val otherTCPDelay: Int,
    val duration: Int,
    val otherDevice: String,
) {
    // otherDevice is left out of the text form
    override fun toString(): String {
        // Equality and hashCode still include otherDevice, because data classes derive them from
        // every constructor property.
        return "ServerQoS(serverTime=$serverTime, udpLoss=$udpLoss, tcpDelay=$tcpDelay, otherUDPLoss=$otherUDPLoss, otherTCPDelay=$otherTCPDelay, duration=$duration)"
    }
}
