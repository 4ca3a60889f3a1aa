package com.allalix.fudaoagora.corev3.supervise

internal object CloseFudaoErrorHandler : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        // Only prints the stack trace; the throwable is never rethrown.
        p1.printStackTrace()
    }
}
