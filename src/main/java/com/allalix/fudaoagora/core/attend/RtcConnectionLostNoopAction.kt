/*
 * Stateless connection-lost handler whose invocation has no effect at all.
 */
package com.allalix.fudaoagora.core.attend

internal object RtcConnectionLostNoopAction : () -> Unit {
    override fun invoke() {

    }
}
