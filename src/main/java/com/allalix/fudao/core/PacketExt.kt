/*
 * Packet helpers that render a readable name from the service, group and type numbers, and that
 * build integer lookup keys for handler dispatch.
 */
package com.allalix.fudao.core

import com.allalix.fudao.tcp.Packet

fun Packet.describePacket(): String {
    // Services 1 to 4 pick their own protobuf enums; forNumber gives null for an unknown number,
    // which prints as "null".
    return if (service.toInt() == 1) {
        "Scheduling--${scheduling.Base.Group.forNumber(group.toInt())}--${scheduling.Base.Type.forNumber(type.toInt())}"
    } else if (service.toInt() == 2) {
        "Liveroom--${liveroom.Base.Group.forNumber(group.toInt())}--${liveroom.Base.Type.forNumber(type.toInt())}"
    } else if (service.toInt() == 3) {
        "IM--${im.Base.Group.forNumber(group.toInt())}--${im.Base.Type.forNumber(type.toInt())}"
    } else if (service.toInt() == 4) {
        "Gate--${gate.Base.Group.forNumber(group.toInt())}--${gate.Base.Type.forNumber(type.toInt())}"
    } else {
        "unknown $this"
    }
}


/**
 * 构建Key
 */
fun Packet.buildKey(vararg added: Int): Int {
    val key: java.lang.StringBuilder = java.lang.StringBuilder()
    // For example, service 1, group 2, type 3 and added 4 give "1234", which becomes 1234.
    key.append("").append(service.toInt()).append(group.toInt()).append(type.toInt()).append(added.joinToString(""))
    return key.toString().toInt()
}
