/*
 * Builds a new KeepAliveServiceConnection on every call and never caches or reuses one.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

internal object KeepAliveConnectionFactory: () -> KeepAliveServiceConnection {
    override fun invoke(): KeepAliveServiceConnection {
        return KeepAliveServiceConnection()
    }

}
