/*
 * Holds one server quality report with loss and delay for this side and the other side, a
 * duration, and the other device's label.
 */
package com.allalix.fudao.v1.classroom

data class ServerQoS(
    val serverTimeStamp: Long,
    val udpLossRate: Float,
    val tcpDelayMs: Int,
    val otherUdpLossRate: Float,
    val otherTcpDelayMs: Int,
    val durationMs: Int,
    val otherDevice: String
) {
    /**
     * Leaves otherDevice out and uses shorter labels, so log lines differ from the generated
     * data-class form.
     */
    override fun toString(): String {
        return "ServerQoS(serverTime=$serverTimeStamp, udpLoss=$udpLossRate, tcpDelay=$tcpDelayMs, otherUDPLoss=$otherUdpLossRate, otherTCPDelay=$otherTcpDelayMs, duration=$durationMs)"
    }
}
