/*
 * Handler for a lost RTM connection that does nothing, shared as a single object.
 */
package com.allalix.fudaoagora.corev3.attend

internal object OnRtmConnectionLostNoop : () -> Unit {
    override fun invoke() {
    }
}
