/*
 * Lifecycle and packet hooks for a service. All members except init have default bodies, so
 * implementers override only what they need.
 */
package com.allalix.fudao.core

import com.google.protobuf.InvalidProtocolBufferException
import com.allalix.fudao.tcp.Packet

interface Service {
    @Throws(InvalidProtocolBufferException::class)
    fun parsePacket(packet: Packet) {

    }

    fun onReply(packet: Packet) {

    }

    fun onPacket(packet: Packet) {

    }

    fun start() {
        FDClient.config.debug
    }

    fun stop() {

    }

    fun reset() {
        FDClient.config.debug
    }

    /**
     * Gives the service its config and the sender it writes packets to.
     */
    fun init(config: FDClientConfig, sender: Sender)
}
