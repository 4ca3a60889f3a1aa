/*
 * Numbered reasons, with Chinese messages, for a failed service start.
 */
package com.allalix.fudao.core

enum class StartFailedReason(val code: Int, val msg: String) {
    AuthFailed(1, "认证失败"),
    Disable(2, "服务不可用"),
    Kickout(3, "被踢出")
}
