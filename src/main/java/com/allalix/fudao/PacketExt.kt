/*
 * Extensions that turn a packet's numbers into a lookup key and a readable name.
 */
package com.allalix.fudao

import com.allalix.fudao.tcp.Packet

import scheduling.Base

fun Packet.toKey(vararg added: Int): Int {
    // The digits are joined, not summed: service 1, group 2, type 3 and extra 4 give 1234; if the
    // result is past the Int range, toInt throws NumberFormatException.
    val keyString = "$service$group$type${added.joinToString("")}"
    return keyString.toInt()
}

fun Packet.toDescription(): String {
    val packet = this
    return when (this.service) {
        // Unknown group or type numbers make forNumber return null, which shows up as "null" in
        // the text.
        1 -> "Scheduling--${Base.Group.forNumber(packet.group)}--${Base.Type.forNumber(packet.type)}"
        2 -> "Liveroom--${liveroom.Base.Group.forNumber(packet.group)}--${liveroom.Base.Type.forNumber(packet.type)}"
        3 -> "IM--${im.Base.Group.forNumber(packet.group)}--${im.Base.Type.forNumber(packet.type)}"
        4 -> "Gate--${gate.Base.Group.forNumber(packet.group)}--${gate.Base.Type.forNumber(packet.type)}"
        else -> "unknown $packet"
    }

}
