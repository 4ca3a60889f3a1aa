/*
 * Handler for a lost RTC connection that does nothing, shared as a single object.
 */
package com.allalix.fudaoagora.corev3.attend

internal object OnRtcConnectionLostNoop : () -> Unit {
    override fun invoke() {
    }
}
