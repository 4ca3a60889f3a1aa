/*
 * Pairs a gate with its average ping latency in ms; 0 means the ping failed.
 */
package com.allalix.fudao.core.gateping

data class PingResult(val host: GateInfo, val delay: Float) {
    override fun toString(): String {
        return "[ host == $host, delay == $delay ]"
    }
}
