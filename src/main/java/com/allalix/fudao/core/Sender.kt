/*
 * Outbound path that services use to send packets.
 */
package com.allalix.fudao.core

import com.allalix.fudao.tcp.Packet

interface Sender {
    fun send(packet: Packet)
}
