/*
 * Enumerates the result labels for gate connect and disconnect events; each constant carries the
 * lowercase string that is sent as the event's result value.
 */
package com.allalix.fudao.core

internal enum class Type(val value: String) {
    CONNECT_SUCCESS("connect_success"),
    CONNECTION_REFUSED("connection_refused"),
    NO_ROUTE_TO_HOST("no_route_to_host"),
    NETWORK_IS_UNREACHABLE("network_is_unreachable"),
    CONNECTION_ABORT("connection_abort"),
    CONNECTION_RESET("connection_reset"),
    UNKNOWN_HOST("unknown_host"),
    SOCKET_TIMEOUT("socket_timeout"),
    CONNECTION_TIMED_OUT("connection_timed_out"),
    DISCONNECT_NORMAL("disconnect_normal"),
    EOF("eof"),
    BROKEN_PIPE("broken_pipe"),
    UNKNOWN("unknown")
}
