/*
 * Stateless connection-lost handler whose invocation has no effect at all.
 */
package com.allalix.fudaoagora.core.attend

internal object RtmConnectionLostNoopAction : () -> Unit {
    override fun invoke() {

    }
}
