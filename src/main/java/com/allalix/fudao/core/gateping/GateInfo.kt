/*
 * Describes one gate by id, a host:port TCP address and a host:port audio address, and derives the
 * host and ports from them. A resolved IP can be stored with setIp, and until then ip() falls back
 * to the host part of address.
 */
package com.allalix.fudao.core.gateping

import java.io.Serializable

data class GateInfo(val gateId: String, val address: String, val audioAddr: String) :
    Serializable {

    private var ip: String = ""

    val originalIp: String
        get() = if (address.isEmpty()) "" else address.split(":").let {
            if (it.size != 2) "" else it[0]
        }

    fun ip() = if (ip.isEmpty()) originalIp else ip

    fun setIp(ip: String) {
        this.ip = ip
    }

    fun tcpPort(): Int = if (address.isEmpty()) 0 else address.split(":").let {
            if (it.size != 2) 0 else it[1].toInt()
        }

    fun udpPort(): Int = if (audioAddr.isEmpty()) 0 else audioAddr.split(":").let {
            if (it.size != 2) 0 else it[1].toInt()
        }

    override fun toString(): String {
        return "[ gateId == $gateId, address == $address, audioAddr == $audioAddr, ip == $ip , tcpPort == ${tcpPort()}, udpPort == ${udpPort()}]"
    }
}
