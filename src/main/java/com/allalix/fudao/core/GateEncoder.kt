/*
 * Builds the heartbeat, logout and auth packets for the gate. Each one wraps a protobuf body in a
 * Packet whose type is the Base.Type number. Auth carries the user's token and a caller-supplied
 * ClientInfo.
 */
package com.allalix.fudao.core

import com.google.protobuf.MessageLite
import com.allalix.fudao.tcp.Packet

import gate.Base
import gate.Behavior

import scheduling.Room

class GateEncoder(val userInfo: UserInfo) {

    fun buildHeartbeat(): Packet {
        val heartbeat = Behavior.Heartbeat.newBuilder().build()
        return buildPacket(Base.Type.BH_Heartbeat, heartbeat)
    }

    fun buildLogout(): Packet {
        val logout = Behavior.Logout.newBuilder().build()
        return buildPacket(Base.Type.BH_Logout, logout)
    }

    fun buildAuth(clientInfo: Room.ClientInfo): Packet {
        val auth = Behavior.Auth.newBuilder()
            .setToken(userInfo.token)
            .setClientInfo(clientInfo)
            .build()
        return buildPacket(Base.Type.BH_Auth, auth)
    }

    private fun buildPacket(type: Base.Type, body: MessageLite): Packet {
        val packet = Packet()
        // All three packets share these fixed service and group values, so only the type and body
        // differ between them.
        packet.service = 4
        packet.group = 1
        packet.type = type.number
        packet.body = body
        return packet
    }
}
