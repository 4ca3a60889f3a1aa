/*
 * Error callback that only prints the given throwable's stack trace.
 */
package com.allalix.fudaoagora.corev4.supervise

internal object SuperviseActivityCloseFudaoLambda : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
