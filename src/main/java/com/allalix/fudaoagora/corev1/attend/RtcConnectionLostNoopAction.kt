/*
 * Singleton action whose invoke does nothing, so the event is ignored.
 */
package com.allalix.fudaoagora.corev1.attend

internal object RtcConnectionLostNoopAction : () -> Unit {
    override fun invoke() {
    }
}
