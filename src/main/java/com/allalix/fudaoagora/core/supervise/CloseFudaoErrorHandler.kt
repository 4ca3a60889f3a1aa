/*
 * Error callback that prints each received Throwable's stack trace to standard error.
 */
package com.allalix.fudaoagora.core.supervise

private object CloseFudaoErrorHandler : Function1 <Throwable, Unit> {
    override fun invoke(it: Throwable) {
         it.printStackTrace()
    }
}
