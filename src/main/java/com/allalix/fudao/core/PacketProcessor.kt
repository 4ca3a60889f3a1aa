/*
 * Routes each incoming packet to the handler registered under its integer key, and logs packets
 * that have no handler.
 */
package com.allalix.fudao.core

import android.util.SparseArray
import com.allalix.fudao.tcp.Packet

open class PacketProcessor {
    private val handlers: SparseArray<(Packet) -> Unit> = SparseArray()

    private fun logMissedPacket(packet: Packet) {
        if (FDClient.config.debug) {
            val msg = "PacketProcessor miss process:" + packet.describePacket()
        }
    }

    /**
     * Subclasses may override this to change how a packet maps to a handler key.
     */
    open fun resolveKey(packet: Packet): Int = packet.buildKey()

    @Synchronized
    fun dispatch(packet: Packet) {
        // The handler runs while this instance's lock is held, so other threads' register and
        // dispatch calls wait for it.
        val handler = handlers.get(resolveKey(packet))
        if (handler != null) {
            handler.invoke(packet)
        } else {
            logMissedPacket(packet)
        }
    }

    @Synchronized
    fun register(key: Int, call: (Packet) -> Unit) {
        // Registering a key that is already present replaces the earlier handler.
        handlers.put(key, call)
    }

    @Synchronized
    fun registerAll(map: Map<Int, (Packet) -> Unit>) {
        for (key in map.keys) {
            handlers.put(key, map[key])
        }
    }

    @Synchronized
    fun unregister(key: Int) {
        handlers.remove(key)
    }

    @Synchronized
    fun unregisterAll(keys: Set<Int>) {
        for (key in keys) {
            handlers.remove(key)
        }
    }
}
