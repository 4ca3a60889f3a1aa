/*
 * Maps each client role to its integer code; the description is not kept.
 */
package com.allalix.fudao.v4.classcall

enum class ClientRole(val role: Int, discription: String) {
    BROADCASTER(1, "主播"),
    AUDIENCE(2, "观众")
}
