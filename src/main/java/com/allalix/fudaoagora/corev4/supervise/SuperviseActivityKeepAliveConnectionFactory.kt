/*
 * Factory callback that creates a new SuperviseActivityKeepAliveConnection on every invocation and
 * never shares one.
 */
package com.allalix.fudaoagora.corev4.supervise

internal object SuperviseActivityKeepAliveConnectionFactory : () -> SuperviseActivityKeepAliveConnection {
    override fun invoke(): SuperviseActivityKeepAliveConnection {
        return SuperviseActivityKeepAliveConnection()
    }
}
