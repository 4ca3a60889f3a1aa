/*
 * Pairs each client role with an integer code; description is not kept as a property.
 */
package com.allalix.fudao.v1.classcall

enum class ClientRole(val role: Int, description: String) {
    BROADCASTER(1, "主播"),
    AUDIENCE(2, "观众")
}
