/*
 * Client roles with integer codes; the description argument is not kept as a property.
 */
package com.allalix.fudao.v3.classcall

enum class ClientRole(val role: Int, discription: String) {
    BROADCASTER(1, "主播"),
    AUDIENCE(2, "观众")
}
