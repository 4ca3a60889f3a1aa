/*
 * Another empty () -> Unit callback; invoking it has no effect at all.
 */
package com.allalix.fudaoagora.corev3.supervise

internal object AttendVideoNoOpSecond : () -> Unit {
    override fun invoke() {
    }
}
