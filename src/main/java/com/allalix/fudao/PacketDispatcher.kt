/*
 * Routes incoming packets to handlers registered under integer keys. By default the keys come from
 * Packet.toKey, and overriding computeKey changes them. Every method locks the same instance, so a
 * handler runs while that lock is held.
 */
package com.allalix.fudao

import android.util.Log
import android.util.SparseArray

import com.allalix.fudao.tcp.Packet
import com.allalix.fudao.v3.YxFudao

open class PacketDispatcher {

    private val handlers = SparseArray<(Packet, String) -> Unit>()

    @Synchronized
    fun dispatch(packet: Packet, userId: String) {
        val key = computeKey(packet)
        // A missing handler is only logged, and only in debug mode; registering again under a key
        // replaces the old handler.
        handlers.get(key)?.invoke(packet, userId) ?: logMissedPacket(packet)
    }

    open fun computeKey(packet: Packet): Int {
        return packet.toKey()
    }

    private fun logMissedPacket(packet: Packet) {
        if (YxFudao.debugEnabled) {
            Log.i("fudao-sdk", "PacketProcessor miss process:${packet.toDescription()}")
        }
    }

    @Synchronized
    fun registerHandler(key: Int, call: (Packet, String) -> Unit) {
        handlers.put(key, call)
    }

    @Synchronized
    fun registerHandlers(map: Map<Int, (Packet, String) -> Unit>) {
        for (key in map.keys) {
            handlers.put(key, map[key])
        }
    }

    @Synchronized
    fun unregisterHandlers(keys: Set<Int>) {
        for (key in keys) {
            handlers.remove(key)
        }
    }

    @Synchronized
    fun unregisterHandler(key: Int) {
        handlers.remove(key)
    }
}
