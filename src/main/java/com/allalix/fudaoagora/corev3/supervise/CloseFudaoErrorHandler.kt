/*
 * Error callback that only prints the throwable's stack trace and returns.
 */
package com.allalix.fudaoagora.corev3.supervise

internal object CloseFudaoErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
