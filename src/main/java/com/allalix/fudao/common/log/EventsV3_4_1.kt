/*
 * Holds three compile-time string keys, all prefixed tcp_gate_, whose values are their names
 * lower-cased.
 */
package com.allalix.fudao.common.log

object EventsV3_4_1 {

    /**
     * 取到tcp连接的服务器列表为空
     */
    const val TCP_GATE_LIST_IS_EMPTY = "tcp_gate_list_is_empty"
    /**
     * 请求服务器列表返回了error
     */
    const val TCP_GATE_LIST_ERROR = "tcp_gate_list_error"
    /**
     * 请求服务器列表http请求失败
     */
    const val TCP_GATE_HTTP_ERROR = "tcp_gate_http_error"
}
