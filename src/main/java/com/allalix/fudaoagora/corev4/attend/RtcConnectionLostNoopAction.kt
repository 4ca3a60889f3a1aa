/*
 * Singleton action whose invoke does nothing, so the event is ignored.
 */
package com.allalix.fudaoagora.corev4.attend

object RtcConnectionLostNoopAction : () -> Unit {
    override fun invoke() {}
}
